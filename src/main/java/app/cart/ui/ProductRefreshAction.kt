package app.cart.ui

import com.appmysite.baselibrary.custompost.AMSProductListComposeView

class ProductRefreshAction(
    private val view: AMSProductListComposeView,
    private val loadingState: s0.h1_2<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Does nothing while loading; otherwise the loading flag is set before refresh is
        // requested.
        if (!view.isLoading) {
            loadingState.value = true
            view.listener?.refresh()
        }
    }
}
