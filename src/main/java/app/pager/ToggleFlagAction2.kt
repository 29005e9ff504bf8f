/*
 * On false, flips the item's liked flag and sets the state from isHeartFilled.
 */
package app.pager

import app.cart.ui.PostComposeState
import androidx.compose.runtime.MutableState

class ToggleFlagAction2(private val flag: MutableState<Boolean>, private val state: PostComposeState) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (!success) {
            state.liked = !state.liked
            // The new value is the negation of whatever isHeartFilled returns for this flag.
            flag.value = !ProductCardAdapter.isHeartFilled(flag)
        }
    }
}
