package app.cart.ui

import com.appmysite.baselibrary.custompost.AMSPostListComposeView

class PostListComposeRestartScope(
    private val view: AMSPostListComposeView,
    private val changed: Int
) : (s0.j_2, Int) -> Unit {
    override fun invoke(composer: s0.j_2, p2: Int) {
        // Sets the lowest (force) bit on the captured flags; p2 is unused.
        AMSPostListComposeView.renderScreen(view, composer, changed or 1)
    }
}
