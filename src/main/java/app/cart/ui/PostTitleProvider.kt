/*
 * Returns a new mutable state seeded with the post's excerpt, or the host-stripped postId text
 * when the excerpt is null.
 */
package app.cart.ui

import androidx.compose.runtime.mutableStateOf

class PostTitleProvider(
    private val host: PostListAdapter,
    private val post: PostComposeState
) : () -> Any? {
    override fun invoke(): Any? {
        val raw = post.excerpt ?: host.stripHtml(post.postId.toString())
        return mutableStateOf(raw)
    }
}
