/*
 * Observes load states for the product list, passing each CombinedLoadStates emission unchanged,
 * together with the bound view, to handleLoadState.
 */
package app.cart.ui

import androidx.paging.CombinedLoadStates
import com.appmysite.baselibrary.custompost.AMSProductListComposeView

class ProductLoadStateObserver(
    private val view: AMSProductListComposeView
) : (CombinedLoadStates) -> Unit {
    override fun invoke(loadStates: CombinedLoadStates) {
        AMSProductListComposeView.handleLoadState(view, loadStates)
    }
}
