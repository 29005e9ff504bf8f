package app.productdetail

import androidx.compose.runtime.MutableState

/**
 * Replaces the held state's value with each new string it receives.
 */
class SetValueStringE(
    val stringState: MutableState<String>,
) : (String) -> Unit {

    override fun invoke(p1: String) {
        stringState.value = p1
    }
}
