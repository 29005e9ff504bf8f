package app.productdetail

import androidx.compose.runtime.MutableState

/**
 * Callback that sets the held Compose state to each incoming string.
 */
class SetValueStringF(
    val stringState: MutableState<String>,
) : (String) -> Unit {

    override fun invoke(p1: String) {
        stringState.value = p1
    }
}
