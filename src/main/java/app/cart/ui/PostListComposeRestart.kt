package app.cart.ui

import androidx.compose.runtime.Composer

class PostListComposeRestart(
    private val host: PostListAdapter,
    private val post: PostComposeState,
    private val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, p2: Int) {
        // Replays the render with the captured flags plus the lowest bit; p2 is ignored.
        host.renderPost(post, composer, changed or 1)
    }
}
