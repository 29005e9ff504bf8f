/*
 * No-argument click callback, used for whole-row taps, that forwards its view and category to
 * AMSCategoryComposeView.onCategoryClick.
 */
package app.category.compose

import app.model.CategoryItem
import com.appmysite.baselibrary.tagsCat.AMSCategoryComposeView

internal class ItemDetailAction(
    private val composeView: AMSCategoryComposeView,
    private val category: CategoryItem
) : () -> Unit {
    override fun invoke() {
        AMSCategoryComposeView.onCategoryClick(composeView, category)
    }
}
