/*
 * Re-invokes AMSCategoryComposeView.categoryGrid with the stored view, items and settings, so the
 * grid can be redrawn later without its caller.
 */
package app.category.compose

import androidx.compose.runtime.Composer
import com.appmysite.baselibrary.tagsCat.AMSCategoryComposeView
import kotlin.jvm.internal.Lambda
import app.model.CategoryItem

class CategoryGridRecompose(
    @JvmField val view: AMSCategoryComposeView,
    @JvmField val items: List<CategoryItem>,
    @JvmField val settings: CategorySettings,
    @JvmField val changedFlags: Int
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // The incoming changed value is ignored. Only the stored flags are used, with the lowest
        // bit set.
        val flags = changedFlags or 1
        val items = this.items
        val settings = this.settings
        AMSCategoryComposeView.categoryGrid(this.view, items, settings, composer, flags)
    }
}
