package app.pager

import app.cart.ui.PostComposeState
import s0.h1_2

class ToggleFlagAction(private val flag: h1_2<Boolean>, private val state: PostComposeState) : (Boolean) -> Unit {
    override fun invoke(premium: Boolean) {
        // Only false toggles; true leaves liked and flag unchanged.
        if (!premium) {
            state.liked = !state.liked
            flag.value = !PostListAdapter.isWishListed(flag)
        }
    }
}
