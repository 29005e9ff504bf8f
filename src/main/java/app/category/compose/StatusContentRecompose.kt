/*
 * Re-invokes AMSCategoryComposeView.statusContent with the stored view, state and enabled values,
 * so the status area can be redrawn later.
 */
package app.category.compose

import androidx.compose.runtime.Composer
import com.appmysite.baselibrary.tagsCat.AMSCategoryComposeView
import kotlin.jvm.internal.Lambda

class StatusContentRecompose(
    @JvmField val view: AMSCategoryComposeView,
    @JvmField val state: Int,
    @JvmField val enabled: Boolean,
    @JvmField val changedFlags: Int
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // The changed argument is ignored. The stored flags get their lowest bit set.
        val flags = changedFlags or 1
        val state = this.state
        val enabled = this.enabled
        AMSCategoryComposeView.statusContent(this.view, state, enabled, composer, flags)
    }
}
