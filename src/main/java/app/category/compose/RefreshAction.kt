/*
 * Runs a refresh only when settings.refreshEnabled is true. It raises the shared loading state,
 * then checks the active network for a Wi-Fi or cellular transport. With a connection it reloads
 * categories and notifies the listener. Offline with items already present, it only notifies the
 * listener. Offline with no items, it resets the view and shows OfflineContent. Loading is lowered
 * again before invoke returns.
 */
package app.category.compose

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.runtime.MutableState
import com.appmysite.baselibrary.tagsCat.AMSCategoryComposeView
import kotlin.jvm.internal.Lambda
import app.misc.Logger as BaseLogger
import app.model.CategoryItem

class RefreshAction(
    @JvmField val settings: CategorySettings,
    @JvmField val view: AMSCategoryComposeView,
    @JvmField val items: List<CategoryItem>,
    @JvmField val loading: MutableState<Boolean>
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        BaseLogger.log("Base Library", "refresh")
        val settings = this.settings
        // When refresh is disabled nothing runs, and loading keeps whatever value it had.
        if (settings.refreshEnabled) {
            val loading = this.loading
            loading.value = true
            val view = this.view
            // Throws if the view has no context, and loading then stays true.
            val context = view.viewContext!!
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = manager.activeNetwork
            var connected = false
            if (activeNetwork != null) {
                val networkCapabilities = manager.getNetworkCapabilities(activeNetwork)
                // A network with only other transports, such as Ethernet, counts here as offline.
                if (networkCapabilities != null
                    && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                ) {
                    connected = true
                }
            }
            // Example: offline with 3 items, the listener still gets onRefresh. Offline with 0
            // items, the offline screen replaces the grid.
            if (connected) {
                view.loadCategories(settings)
                val listener = view.listener
                if (listener != null) {
                    listener.onRefresh()
                }
            } else if (items.size > 0) {
                val listener = view.listener
                if (listener != null) {
                    listener.onRefresh()
                }
            } else {
                // The reset happens before any content swap. If composeView is null, the view is
                // reset but nothing replaces it.
                view.resetView()
                val composeView = view.composeView
                if (composeView != null) {
                    val offlineContent = OfflineContent(view)
                    composeView.setContent { offlineContent.invoke() }
                }
            }
            // This runs on every path through the enabled branch, once the calls above have
            // returned.
            loading.value = false
        }
    }
}
