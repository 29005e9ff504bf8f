package app.cart.ui

import androidx.compose.runtime.MutableState

class QuantityChangeHandler(
    private val counter: MutableState<Int>,
    private val listState: q1.a_2,
    private val item: CartItem,
    private val adapter: RelatedProductsAdapter
) : Function1<Boolean, Unit> {
    override fun invoke(loading: Boolean) {
        // Ignored while loading. The counter rises first, so the listener receives the new
        // quantity (2 becomes 3) before item.quantity is stored.
        if (!loading) {
            counter.value++
            listState.a(0)
            val newQuantity = counter.value
            adapter.listener?.onQuantityChanged(item, newQuantity)
            item.quantity = counter.value
        }
    }
}
