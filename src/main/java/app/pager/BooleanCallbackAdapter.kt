/*
 * Forwards the Boolean unchanged to the wrapped callback.
 */
package app.pager

class BooleanCallbackAdapter(private val callback: (Boolean) -> Unit) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        callback(value)
    }
}
