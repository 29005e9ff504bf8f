/*
 * Flips the shown flag and the post's liked value together when the call reports success, and
 * otherwise leaves both unchanged.
 */
package app.cart.ui

import androidx.compose.runtime.MutableState

class ToggleFlagAlt(
    private val flagState: MutableState<Boolean>,
    private val postState: PostComposeState
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            flagState.value = !flagState.value
            postState.liked = !postState.liked
        }
    }
}
