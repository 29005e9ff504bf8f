package app.cart.ui

import com.appmysite.baselibrary.custompost.AMSProductListComposeView

/**
 * Keeps the flags captured at creation so every restart replays them; p2 is ignored.
 */
class ProductListComposeRestart(
    private val view: AMSProductListComposeView,
    private val changed: Int
) : (s0.j_2, Int) -> Unit {
    // Recomposes the screen with the force bit set in the change flags.
    override fun invoke(composer: s0.j_2, p2: Int) {
        AMSProductListComposeView.renderScreen(view, composer, changed or 1)
    }
}
