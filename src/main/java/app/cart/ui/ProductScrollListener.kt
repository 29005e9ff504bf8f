/*
 * Enables swipe-to-refresh only while the list is at its top. canScrollVertically(-1) is false
 * there, and each scroll event recomputes the flag.
 */
package app.cart.ui

import androidx.recyclerview.widget.RecyclerView
import com.appmysite.baselibrary.custompost.AMSProductListComposeView

class ProductScrollListener(
    private val view: AMSProductListComposeView
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val canScroll = recyclerView.canScrollVertically(-1)
        view.swipeRefreshLayout?.isEnabled = !canScroll
    }
}
