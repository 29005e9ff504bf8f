package app.cart.ui

import com.appmysite.baselibrary.custompost.AMSProductListComposeView

class ProductLoadStateObserver(
    private val view: AMSProductListComposeView
) : (n4.p_2) -> Unit {
    /**
     * Same forwarding as ProductLoadStateHandler; each value goes straight to handleLoadState.
     */
    override fun invoke(p1: n4.p_2) {
        AMSProductListComposeView.handleLoadState(view, p1)
    }
}
