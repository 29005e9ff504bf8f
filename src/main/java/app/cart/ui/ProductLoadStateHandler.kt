/*
 * Works as a paging load-state callback: every CombinedLoadStates update goes, with the bound
 * view, to the view type's handleLoadState.
 */
package app.cart.ui

import androidx.paging.CombinedLoadStates
import com.appmysite.baselibrary.custompost.AMSProductListComposeView

class ProductLoadStateHandler(
    private val view: AMSProductListComposeView
) : (CombinedLoadStates) -> Unit {
    override fun invoke(loadStates: CombinedLoadStates) {
        AMSProductListComposeView.handleLoadState(view, loadStates)
    }
}
