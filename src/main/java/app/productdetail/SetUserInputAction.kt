/*
 * Stores each received string as the custom checkout field's user input, overwriting any earlier
 * value.
 */
package app.productdetail

import app.dpa.android.network.models.checkoutFields.CustomCheckoutField

class SetUserInputAction(
    val customField: CustomCheckoutField,
) : (String) -> Unit {

    override fun invoke(data: String) {
        customField.userInput = data
    }
}
