/*
 * Wraps the post's excerpt in new mutable state, falling back to owner.stripHtml of postId; a null
 * postId is passed on as the text "null".
 */
package app.cart.ui

import androidx.compose.runtime.mutableStateOf

internal class PostListTitleProvider(
    private val owner: PostListAdapter,
    private val state: PostComposeState
) : () -> Any? {
    override fun invoke(): Any? {
        var text = state.excerpt
        if (text == null) {
            val postId = state.postId.toString()
            text = owner.stripHtml(postId)
        }
        return mutableStateOf(text)
    }
}
