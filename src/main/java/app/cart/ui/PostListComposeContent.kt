package app.cart.ui

class PostListComposeContent(
    private val host: PostListAdapter2,
    private val post: PostComposeState
) : (s0.j_2, Int) -> Unit {
    override fun invoke(composer: s0.j_2, changed: Int) {
        // Skip the group when nothing changed and the composer allows skipping.
        if ((changed and 0xb) == 2 && composer.v()) {
            composer.B()
        } else {
            // Always renders with the fixed value 72, whatever changed value arrived here.
            host.renderPost(post, composer, 72)
        }
    }
}
