/*
 * On false, flips the item's liked flag and sets the state from isWishListed.
 */
package app.pager

import app.cart.ui.PostComposeState
import androidx.compose.runtime.MutableState

class ToggleFlagAction(private val flag: MutableState<Boolean>, private val state: PostComposeState) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (!success) {
            state.liked = !state.liked
            // The new value is the negation of whatever isWishListed returns for this flag.
            flag.value = !ProductCardAdapter.isWishListed(flag)
        }
    }
}
