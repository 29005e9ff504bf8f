/*
 * Actions the cart UI asks of its host; RelatedProductsAdapter gets one from its fragment, and
 * QuantityChangeHandler reports new counts through onQuantityChanged.
 */
package app.cart.ui

interface CartActionListener {
    fun onQuantityChanged(item: CartItem, newQuantity: Int)
    fun dismiss()
    fun setLoading(loading: Boolean)
    fun updateItemStatus(itemId: String, callback: (Boolean) -> Unit, addToWishlist: Boolean)
    fun checkIap(iapId: String, callback: (Boolean) -> Unit)
    fun refresh()
    fun retry()
    fun openItemDetails(item: CartItem)
}
