/*
 * Stores each received string in the Compose state, replacing its earlier value.
 */
package app.productdetail

import androidx.compose.runtime.MutableState

class AddressLine1Setter(
    val state: MutableState<String>,
) : (String) -> Unit {

    override fun invoke(value: String) {
        state.value = value
    }
}
