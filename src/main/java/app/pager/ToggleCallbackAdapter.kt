/*
 * Forwards the checked Boolean unchanged to the wrapped callback.
 */
package app.pager

class ToggleCallbackAdapter(private val callback: (Boolean) -> Unit) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        callback(checked)
    }
}
