package app.cart.ui

import androidx.compose.runtime.mutableStateOf

internal class DefaultTitle(
    private val state: PostComposeState,
    private val really: String
) : () -> Any? {
    override fun invoke(): Any? {
        // The constructor text is used only when stored content is null.
        val editor = state.content ?: really
        return mutableStateOf(editor)
    }
}
