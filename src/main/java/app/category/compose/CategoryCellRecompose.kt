package app.category.compose

import com.appmysite.baselibrary.tagsCat.AMSCategoryComposeView
import kotlin.jvm.internal.Lambda
import model.CategoryItem

/**
 * Recomposition entry for categoryCell, holding the item and modifier it was first called with.
 */
class CategoryCellRecompose(
    @JvmField val view: AMSCategoryComposeView,
    @JvmField val item: CategoryItem,
    @JvmField val modifier: androidx.compose.ui.e_2,
    @JvmField val changedFlags: Int
) : Lambda<Unit>(2), Function2<s0.j_2, Int, Unit> {
    override fun invoke(composer: s0.j_2, changed: Int) {
        // Bit 1 is always set on the captured flags. The changed argument passed in is ignored.
        val flags = changedFlags or 1
        val item = this.item
        val modifier = this.modifier
        AMSCategoryComposeView.categoryCell(this.view, item, modifier, composer, flags)
    }
}
