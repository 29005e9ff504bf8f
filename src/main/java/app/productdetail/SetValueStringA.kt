package app.productdetail

import androidx.compose.runtime.MutableState

/**
 * Callback that writes each new text value into the Compose state it holds.
 */
class SetValueStringA(
    val stringSetter: MutableState<String>,
) : (String) -> Unit {

    override fun invoke(p1: String) {
        stringSetter.value = p1
    }
}
