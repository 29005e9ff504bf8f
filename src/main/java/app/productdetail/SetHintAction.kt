/*
 * Sets each received string as the floating hint of the text input layout.
 */
package app.productdetail

import com.google.android.material.textfield.TextInputLayout

class SetHintAction(
    val layout: TextInputLayout,
) : (String) -> Unit {

    override fun invoke(p1: String) {
        layout.hint = p1
    }
}
