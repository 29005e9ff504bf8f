/*
 * Supplies lazy-list content: each invoke builds one CategoryItemContent and registers items.size
 * entries, whose index lambdas render rows as the lazy list composes them.
 */
package app.category.compose

import androidx.compose.foundation.lazy.LazyListScope
import app.model.CategoryItem
import com.appmysite.baselibrary.tagsCat.AMSCategoryComposeView

internal class CategoryListContent(
    private val items: List<CategoryItem>,
    private val compact: Boolean,
    private val composeView: AMSCategoryComposeView,
    private val showArrow: Boolean
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val list = items
        val itemContent = CategoryItemContent(list, compact, composeView, showArrow)
        // An empty list registers zero entries.
        scope.items(
            count = list.size
        ) { index -> itemContent.invoke(index) }
    }
}
