/*
 * Unlike RefreshAction it needs no enabled flag and uses NetworkChecker instead of inspecting
 * transports. When offline it always shows the offline content, whatever items exist. Loading is
 * set true at the start and false at the end of the same call.
 */
package app.category.compose

import androidx.compose.runtime.MutableState
import app.network.NetworkChecker
import com.appmysite.baselibrary.tagsCat.AMSCategoryComposeView
import kotlin.jvm.internal.Lambda

/**
 * Retry action: reloads when the network check finds a connection, otherwise shows the offline content.
 */
class RetryAction(
    @JvmField val view: AMSCategoryComposeView,
    @JvmField val loading: MutableState<Boolean>
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        val loading = this.loading
        loading.value = true
        val view = this.view
        val context = view.viewContext
        // Throws if viewContext is null, leaving loading set to true.
        if (NetworkChecker(context!!).isOnline()) {
            val settings = view.settings
            // With no settings there is nothing to reload, but the listener is still notified.
            if (settings != null) {
                view.loadCategories(settings)
            }
            val listener = view.listener
            if (listener != null) {
                listener.onRefresh()
            }
        } else {
            view.resetView()
            val composeView = view.composeView
            if (composeView != null) {
                val offlineContent = OfflineContent(view)
                composeView.setContent { offlineContent.invoke() }
            }
        }
        // Reached on both the online and the offline path.
        loading.value = false
    }
}
