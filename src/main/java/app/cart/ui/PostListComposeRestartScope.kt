package app.cart.ui

import androidx.compose.runtime.Composer
import com.appmysite.baselibrary.custompost.AMSPostListComposeView

class PostListComposeRestartScope(
    private val view: AMSPostListComposeView,
    private val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) {
        // Sets the lowest (force) bit on the captured flags; force is unused.
        AMSPostListComposeView.renderScreen(view, composer, changed or 1)
    }
}
