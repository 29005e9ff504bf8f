package app.cart.ui

import com.appmysite.baselibrary.custompost.AMSProductListComposeView

class ProductLoadStateHandler(
    private val view: AMSProductListComposeView
) : (n4.p_2) -> Unit {
    /**
     * Forwards each value unchanged to the view's companion handleLoadState.
     */
    override fun invoke(p1: n4.p_2) {
        AMSProductListComposeView.handleLoadState(view, p1)
    }
}
