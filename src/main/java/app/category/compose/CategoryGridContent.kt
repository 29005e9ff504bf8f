package app.category.compose

import com.appmysite.baselibrary.tagsCat.AMSCategoryComposeView
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import model.CategoryItem

/**
 * Fills the lazy grid with one cell per category item, rendered by CategoryItemContent2.
 */
class CategoryGridContent(
    @JvmField val items: List<CategoryItem>,
    @JvmField val view: AMSCategoryComposeView,
    @JvmField val placeholder: Ref.IntRef,
    @JvmField val textStyle: g2.z_2
) : Lambda<Unit>(1), Function1<e0.m0_2, Unit> {
    override fun invoke(gridScope: e0.m0_2) {
        val items = this.items
        val size = items.size
        val itemContent = CategoryItemContent2(items, view, placeholder, textStyle)
        // The count comes from items.size, so an empty list produces no cells. One content lambda
        // serves every index.
        e0.m0_2.b(gridScope, size, a1.a_2(2022318209, itemContent, true))
    }
}
