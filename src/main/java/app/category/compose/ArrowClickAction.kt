/*
 * Click callback for the subcategory arrow: it logs, then passes its category to
 * categoryListener.onSubcategoryClick; with no listener set, only the log runs.
 */
package app.category.compose

import app.misc.Logger
import app.model.CategoryItem
import com.appmysite.baselibrary.tagsCat.AMSCategoryComposeView

internal class ArrowClickAction(
    private val composeView: AMSCategoryComposeView,
    private val category: CategoryItem
) : () -> Unit {
    override fun invoke() {
        Logger.log("Base Library", "On Arrow Click")
        composeView.categoryListener?.onSubcategoryClick(category)
    }
}
