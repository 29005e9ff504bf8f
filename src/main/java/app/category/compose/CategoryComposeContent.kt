/*
 * Holds a view, item list and list state so a composable invoke can forward all three to
 * AMSCategoryComposeView.categoryList.
 */
package app.category.compose

import androidx.compose.runtime.Composable
import app.model.CategoryItem
import com.appmysite.baselibrary.tagsCat.AMSCategoryComposeView

internal class CategoryComposeContent(
    private val composeView: AMSCategoryComposeView,
    private val items: List<CategoryItem>,
    private val listState: CategoryListState
) {
    @Composable
    fun invoke() {
        AMSCategoryComposeView.categoryList(
            composeView,
            items,
            listState
        )
    }
}
