package app.cart.ui

import androidx.compose.runtime.Composer

class PostListComposeRestart(
    private val host: PostListAdapter,
    private val post: PostComposeState,
    private val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) {
        // Replays the render with the captured flags plus the lowest bit; force is ignored.
        host.renderPost(post, composer, changed or 1)
    }
}
