package app.productdetail

import androidx.compose.runtime.MutableState

/**
 * Text change callback that overwrites the state value with the latest input.
 */
class SetValueStringC(
    val stringSetter: MutableState<String>,
) : (String) -> Unit {

    override fun invoke(p1: String) {
        stringSetter.value = p1
    }
}
