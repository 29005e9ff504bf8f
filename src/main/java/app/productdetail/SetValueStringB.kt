package app.productdetail

import androidx.compose.runtime.MutableState

/**
 * Stores every new string into the held state, replacing the previous value.
 */
class SetValueStringB(
    val stringSetter: MutableState<String>,
) : (String) -> Unit {

    override fun invoke(p1: String) {
        stringSetter.value = p1
    }
}
