package app.productdetail

import androidx.compose.runtime.MutableState

/**
 * Writes each received string straight into the held Compose state.
 */
class SetValueStringD(
    val stringSetter: MutableState<String>,
) : (String) -> Unit {

    override fun invoke(p1: String) {
        stringSetter.value = p1
    }
}
