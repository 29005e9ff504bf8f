/*
 * Function1 wrapper that forwards a removal result to the wrapped lambda unchanged.
 */
package app.cart.ui

class ItemRemovalCallbackAdapter(private val callback: (Boolean) -> Unit) :
    Function1<Boolean, Unit> {
    override fun invoke(success: Boolean) = callback(success)
}
