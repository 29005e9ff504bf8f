package app.pager

import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import app.cart.ui.PostComposeState

class CounterContent(
    private val item: PostComposeState,
    private val owner: ProductCardAdapter
) {

    @Composable
    operator fun invoke() {
        // When the product id (description) changes, remembered state inside renderItem is
        // discarded and recreated.
        key(item.description) {
            owner.renderItem(item)
        }
    }
}
