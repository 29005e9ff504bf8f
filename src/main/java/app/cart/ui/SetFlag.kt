/*
 * Sets both the shown flag state and the post's liked field to the same given value.
 */
package app.cart.ui

import androidx.compose.runtime.MutableState

internal class SetFlag(
    private val flagState: MutableState<Boolean>,
    private val postState: PostComposeState
) : (Boolean) -> Unit {
    override fun invoke(liked: Boolean) {
        flagState.value = liked
        postState.liked = liked
    }
}
