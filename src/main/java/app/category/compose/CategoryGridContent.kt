/*
 * Registers items.size cells in the lazy grid, and each cell draws the item at its own index. A
 * single CategoryGridItemContent, holding the list, view, placeholder and text style, serves every
 * cell of one invocation.
 */
package app.category.compose

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.ui.text.TextStyle
import com.appmysite.baselibrary.tagsCat.AMSCategoryComposeView
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import app.model.CategoryItem

/**
 * Fills the lazy grid with one cell per category item, rendered by CategoryGridItemContent.
 */
class CategoryGridContent(
    @JvmField val items: List<CategoryItem>,
    @JvmField val view: AMSCategoryComposeView,
    @JvmField val placeholder: Ref.IntRef,
    @JvmField val textStyle: TextStyle
) : Lambda<Unit>(1), Function1<LazyGridScope, Unit> {
    override fun invoke(gridScope: LazyGridScope) {
        val items = this.items
        val size = items.size
        // Built once per call, outside the per-index lambda, so all cells share this instance and
        // the same list snapshot.
        val itemContent = CategoryGridItemContent(items, view, placeholder, textStyle)
        // Indices run from 0 to size - 1, so an empty list adds no cells at all.
        gridScope.items(size) { index -> itemContent.invoke(this, index) }
    }
}
