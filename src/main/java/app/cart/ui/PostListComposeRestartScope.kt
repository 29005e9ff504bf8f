package app.cart.ui

import androidx.compose.runtime.Composer
import com.appmysite.baselibrary.custompost.AMSPostListComposeView

class PostListComposeRestartScope(
    private val view: AMSPostListComposeView,
    private val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, p2: Int) {
        // Sets the lowest (force) bit on the captured flags; p2 is unused.
        AMSPostListComposeView.renderScreen(view, composer, changed or 1)
    }
}
