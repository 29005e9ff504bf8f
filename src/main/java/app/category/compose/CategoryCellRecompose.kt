/*
 * Re-invokes AMSCategoryComposeView.categoryCell with the view, item and modifier stored at
 * construction, so one cell can be redrawn later without its caller. The changed argument passed
 * to invoke is ignored.
 */
package app.category.compose

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.appmysite.baselibrary.tagsCat.AMSCategoryComposeView
import kotlin.jvm.internal.Lambda
import app.model.CategoryItem

class CategoryCellRecompose(
    @JvmField val view: AMSCategoryComposeView,
    @JvmField val item: CategoryItem,
    @JvmField val modifier: Modifier,
    @JvmField val changedFlags: Int
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // The lowest bit is always set on the stored flags before they are passed on, e.g. 4
        // becomes 5 and 5 stays 5.
        val flags = changedFlags or 1
        val item = this.item
        val modifier = this.modifier
        AMSCategoryComposeView.categoryCell(this.view, item, modifier, composer, flags)
    }
}
