package app.cart.ui

import androidx.compose.runtime.Composer

class PostListComposeContent(
    private val host: PostListAdapter,
    private val post: PostComposeState
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Skip the group when nothing changed and the composer allows skipping.
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Always renders with the fixed value 72, whatever changed value arrived here.
            host.renderPost(post, composer, 72)
        }
    }
}
