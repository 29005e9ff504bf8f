/*
 * On success, flips both the shown flag and the post's liked field; a failed result changes
 * neither.
 */
package app.cart.ui

import androidx.compose.runtime.MutableState

internal class ToggleFlag(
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
