/*
 * Bundles three unrelated callbacks over one untyped target: a pull-to-refresh handler for a post
 * list view, a long-click dispatcher for map marker info windows, and a continuation that finishes
 * enqueuing a crash report. The refresh and long-click callbacks each cast target to the type they
 * need, so an instance works only for the callback matching what it was built with, and the other
 * cast throws ClassCastException. The three paths share no state beyond target.
 */
package app.cart.ui

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.cart.utils.ImageResources
import com.appmysite.baselibrary.custompost.AMSPostListView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import app.maps.InputHandlerNode
import app.maps.MapApplier
import app.maps.MarkerNode
import com.google.firebase.crashlytics.internal.Logger
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId

class ListEventHandler : SwipeRefreshLayout.OnRefreshListener, Continuation<Any?, Boolean>, GoogleMap.OnInfoWindowLongClickListener {
    private val target: Any

    constructor(context: Any) {
        this.target = context
    }

    /**
     * Stops the swipe spinner first, then either reloads from scratch when online or swaps the
     * list for the no-network image when offline.
     */
    override fun onRefresh() {
        val owner = this.target as AMSPostListView
        owner.swipeRefreshLayout?.setRefreshing(false)
        // viewContext must be non-null here, or the !! throws.
        val manager = owner.viewContext!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Online means an active network with Wi-Fi or cellular transport
        val activeNetwork = manager.activeNetwork
        var connected = false
        if (activeNetwork != null) {
            val capabilities = manager.getNetworkCapabilities(activeNetwork)
            if (capabilities != null) {
                connected = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            }
        }
        // Old posts, the status image and the adapter's items are cleared and the loader shown
        // before loadPosts runs, so the reload starts from an empty list; the recycler's adapter
        // must be a PostListAdapter for the cast to succeed.
        if (connected) {
            owner.clearPosts()
            owner.statusImage?.visibility = View.GONE
            owner.actions?.retry()
            owner.showLoader()
            val message = false.toString()
            Log.i("Base Library", message)
            Log.d("-------------->", false.toString())
            (owner.recyclerView?.adapter as PostListAdapter).resetItems()
            owner.loadPosts()
        } else {
            // Offline, only the status image stays visible, with the list, loader and empty-state
            // views hidden, and nothing is fetched.
            owner.statusImage?.setImageResource(ImageResources.noNetworkImage())
            owner.statusImage?.visibility = View.VISIBLE
            owner.recyclerView?.visibility = View.GONE
            owner.loadingView?.visibility = View.GONE
            owner.emptyStateView?.visibility = View.GONE
        }
    }

    override fun onInfoWindowLongClick(marker: Marker) {
        // target must be a MapApplier for this listener.
        val owner = this.target as MapApplier
        var callback: ((Marker) -> Any?)? = null
        // A MarkerNode layer whose marker matches wins and stops the scan; otherwise the last InputHandlerNode
        // layer's callback is used.
        for (layer in owner.decorations) {
            if (layer is MarkerNode && layer.marker == marker) {
                callback = layer.onInfoWindowLongClick
                break
            }
            if (layer is InputHandlerNode) {
                callback = layer.onInfoWindowLongClick.value
            }
        }
        // With no match and no InputHandlerNode layer, the long click does nothing.
        callback?.invoke(marker)
    }

    /**
     * A failed task logs a warning and yields false; a successful one logs the session id, deletes
     * the report file and yields true even when the delete fails.
     */
    override fun then(task: Task<Any?>): Boolean? {
        if (!task.isSuccessful) {
            Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.getException())
            return false
        }
        // A successful task must carry a CrashlyticsReportWithSessionId, or this cast throws.
        val taskResult = task.getResult() as CrashlyticsReportWithSessionId
        val log = Logger.getLogger()
        log.d("Crashlytics report successfully enqueued to DataTransport: " + taskResult.getSessionId())
        val file = taskResult.getReportFile()
        if (file.delete()) {
            log.d("Deleted report file: " + file.getPath())
        } else {
            log.w("Crashlytics could not delete report file: " + file.getPath(), null)
        }
        return true
    }
}
