/*
 * Wraps the post's content, or the fallback when content is null, in a new mutable Compose state.
 */
package app.cart.ui

import androidx.compose.runtime.mutableStateOf

internal class DefaultTitle(
    private val state: PostComposeState,
    private val fallback: String
) : () -> Any? {
    override fun invoke(): Any? {
        val title = state.content ?: fallback
        return mutableStateOf(title)
    }
}
