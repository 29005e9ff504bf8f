/*
 * Adapts one post's state into a no-argument callback that calls owner.onItemClick.
 */
package app.cart.ui

class ClickCallback(
    private val owner: PostListAdapter,
    private val state: PostComposeState
) : () -> Unit {
    override fun invoke() {
        owner.onItemClick(state)
    }
}
