package app.cart.ui

import androidx.compose.runtime.Composer
import com.appmysite.baselibrary.custompost.AMSProductListComposeView

/**
 * Keeps the flags captured at creation so every restart replays them; force is ignored.
 */
class ProductListComposeRestart(
    private val view: AMSProductListComposeView,
    private val changed: Int
) : (Composer, Int) -> Unit {
    // Recomposes the screen with the force bit set in the change flags.
    override fun invoke(composer: Composer, force: Int) {
        AMSProductListComposeView.renderScreen(view, composer, changed or 1)
    }
}
