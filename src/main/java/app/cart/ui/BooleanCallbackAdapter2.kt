/*
 * Wraps a Boolean lambda as a Function1 that forwards each value unchanged.
 */
package app.cart.ui

class BooleanCallbackAdapter2(private val callback: (Boolean) -> Unit) :
    Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) = callback(value)
}
