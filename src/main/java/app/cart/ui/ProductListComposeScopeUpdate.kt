package app.cart.ui

import androidx.compose.runtime.Composer
import com.appmysite.baselibrary.custompost.AMSProductListComposeView

class ProductListComposeScopeUpdate(
    private val view: AMSProductListComposeView,
    private val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) {
        // The lowest bit is set so the re-registered block carries forced flags.
        val restartChanged = changed or 1
        // Opens a restart group around the content and re-registers this lambda as its restart block.
        val restartComposer = composer.startRestartGroup(1030037307)
        view.renderContent()
        val scope = restartComposer.endRestartGroup()
        if (scope != null) {
            // A fresh instance is stored each time, so every restart registers itself for the next
            // one.
            scope.updateScope(ProductListComposeScopeUpdate(view, restartChanged))
        }
    }
}
