package app.cart.ui

import androidx.recyclerview.widget.RecyclerView
import com.appmysite.baselibrary.custompost.AMSProductListComposeView

// -----------------------------------------------------------------------
// Scroll listener that allows pull-to-refresh only while the list is at the top
// -----------------------------------------------------------------------

class ProductListScrollListener(private val productListView: AMSProductListComposeView) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // canScrollVertically(-1) is false only at the very top, so refresh is enabled there and
        // disabled after scrolling down.
        val canScrollUp = recyclerView.canScrollVertically(-1)
        productListView.swipeRefreshLayout?.isEnabled = !canScrollUp
    }
}
