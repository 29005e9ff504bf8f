package app.cart.ui

import com.appmysite.baselibrary.custompost.AMSProductListComposeView

class ProductListComposeScopeUpdate(
    private val view: AMSProductListComposeView,
    private val changed: Int
) : (s0.j_2, Int) -> Unit {
    override fun invoke(composer: s0.j_2, p2: Int) {
        // The lowest bit is set so the re-registered block carries forced flags.
        val restartChanged = changed or 1
        // Opens a restart group around the content and re-registers this lambda as its restart block.
        val restartComposer = composer.s(1030037307)
        view.renderContent()
        val scope = restartComposer.a0()
        if (scope != null) {
            // A fresh instance is stored each time, so every restart registers itself for the next
            // one.
            scope.d = ProductListComposeScopeUpdate(view, restartChanged)
        }
    }
}
