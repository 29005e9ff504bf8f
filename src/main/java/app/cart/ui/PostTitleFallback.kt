/*
 * Returns a new mutable state holding the post's content, or the fallback when the content is
 * null.
 */
package app.cart.ui

import androidx.compose.runtime.mutableStateOf

class PostTitleFallback(
    private val post: PostComposeState,
    private val fallback: String
) : () -> Any? {
    override fun invoke(): Any? {
        return mutableStateOf(post.content ?: fallback)
    }
}
