package app.cart.ui

import androidx.compose.runtime.MutableState

class ToggleFlagAlt(
    private val flagState: MutableState<Boolean>,
    private val postState: PostComposeState
) : (Boolean) -> Unit {
    override fun invoke(param: Boolean) {
        val flag = param
        // False does nothing; true inverts both flags, keeping them matched only if they started
        // equal.
        if (flag) {
            flagState.value = !flagState.value
            postState.liked = !postState.liked
        }
        return Unit
    }
}
