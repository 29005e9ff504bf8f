package app.cart.ui

/**
 * Function adapter that writes every string it receives into the title state.
 */
class StringStateSetter(private val titleState: s0.h1_2<String>) : (String) -> Unit {
    override fun invoke(title: String) {
        titleState.value = title
    }
}
