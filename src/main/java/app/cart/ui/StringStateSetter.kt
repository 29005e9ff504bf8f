/*
 * Writes each title it receives into the wrapped Compose string state, replacing the previous
 * value.
 */
package app.cart.ui

import androidx.compose.runtime.MutableState

class StringStateSetter(private val titleState: MutableState<String>) : (String) -> Unit {
    override fun invoke(title: String) {
        titleState.value = title
    }
}
