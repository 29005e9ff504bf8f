package app.cart.ui

class PostListComposeRestart(
    private val host: PostListAdapter2,
    private val post: PostComposeState,
    private val changed: Int
) : (s0.j_2, Int) -> Unit {
    override fun invoke(composer: s0.j_2, p2: Int) {
        // Replays the render with the captured flags plus the lowest bit; p2 is ignored.
        host.renderPost(post, composer, changed or 1)
    }
}
