/*
 * Adapts a MutableState to a (String) -> Unit callback; each call replaces the state's value.
 */
package app.category.compose

import androidx.compose.runtime.MutableState

internal class TranslationSetter(
    private val translation: MutableState<String>
) : (String) -> Unit {
    override fun invoke(translation: String) {
        this.translation.value = translation
    }
}
