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
import td.k1_2

/**
 * Each callback casts target to a different type, so target must match the callback actually
 * registered or the cast throws.
 */
class ListEventHandler : SwipeRefreshLayout.OnRefreshListener, Continuation<Any?, Boolean>, GoogleMap.OnInfoWindowLongClickListener {
    private val target: Any

    constructor(context: Any) {
        this.target = context
    }

    override fun onRefresh() {
        val owner = this.target as AMSPostListView
        // The pull spinner stops at once; when online, showLoader shows progress instead.
        owner.swipeRefreshLayout?.setRefreshing(false)
        // viewContext must be set before a refresh, or this throws.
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
        // Old posts and adapter items are cleared before loadPosts, so stale entries never mix
        // with new ones.
        if (connected) {
            owner.clearPosts()
            owner.statusImage?.visibility = View.GONE
            owner.actions?.retry()
            owner.showLoader()
            val message = false.toString()
            Log.i("Base Library", message)
            d7.q_2.h("-------------->", false.toString())
            (owner.recyclerView?.adapter as PostListAdapter).resetItems()
            owner.loadPosts()
        } else {
            // When offline, only the no-network image stays visible; the list, loader and empty
            // state are hidden.
            owner.statusImage?.setImageResource(ImageResources.noNetworkImage())
            owner.statusImage?.visibility = View.VISIBLE
            owner.recyclerView?.visibility = View.GONE
            owner.loadingView?.visibility = View.GONE
            owner.emptyStateView?.visibility = View.GONE
        }
    }

    override fun onInfoWindowLongClick(marker: Marker) {
        val owner = this.target as td.x_2
        var callback: ((Marker) -> Any?)? = null
        // A k1_2 layer whose marker matches wins and stops the scan; otherwise the last td.u_2
        // layer's callback is used.
        for (layer in owner.e as ArrayList<td.a0_2>) {
            if (layer is k1_2 && layer.b == marker) {
                callback = layer.g
                break
            }
            if (layer is td.u_2) {
                callback = layer.h.value as ((Marker) -> Any?)?
            }
        }
        // With no match and no td.u_2 layer, the long click does nothing.
        callback?.invoke(marker)
    }

    override fun then(task: Task<Any?>): Boolean? {
        // A failed enqueue is logged and returns false, leaving the report file in place.
        if (!task.isSuccessful) {
            d7.q_2.v("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.getException())
            return false
        }
        val taskResult = task.getResult() as qc.z_2
        val log = cg.f_2.t_2
        log.w("Crashlytics report successfully enqueued to DataTransport: " + taskResult.c())
        val file = taskResult.b()
        // The file is deleted only after a successful enqueue; a failed delete is logged but still
        // returns true.
        if (file.delete()) {
            log.w("Deleted report file: " + file.getPath())
        } else {
            log.Z("Crashlytics could not delete report file: " + file.getPath(), null)
        }
        return true
    }
}
