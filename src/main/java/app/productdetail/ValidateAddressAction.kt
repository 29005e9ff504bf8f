/*
 * Checks the billing address and then the shipping address for empty required fields before
 * placing the order. Fields are tested in a fixed order, and only the first empty one is reported,
 * through HtmlHelper.showError with a message string and an action bound to the checkout fragment.
 * A null billing skips every check and counts as valid. After the checks, the view model's
 * canSubmit flag is recomputed from the fragment's own flags whatever the outcome, and placeOrder
 * runs only on success.
 */
package app.productdetail

import app.dpa.android.R
import app.dpa.android.network.models.userProfile.Billing
import app.dpa.android.network.models.userProfile.Shipping
import app.dpa.android.util.HtmlHelper

class ValidateAddressAction(
    val billing: Billing?,
    val shipping: Shipping?,
    val checkout: CheckoutFragment,
) : () -> Unit {

    override fun invoke() {

        // This starts as false, and every path below assigns it before it is read.
        var isValidate = false

        if (billing != null) {

            // The chain stops at the first empty field. For example, with the names set but email
            // and phone both empty, only the email error appears. A value of a single space
            // passes, because isNullOrEmpty does not trim.
            isValidate = if (billing.first_name.isNullOrEmpty()) {
                HtmlHelper.showError(
                    checkout.getString(R.string.first_name),
                    BillingFirstNameAction(checkout),
                )
                false
            } else if (billing.last_name.isNullOrEmpty()) {
                HtmlHelper.showError(
                    checkout.getString(R.string.last_name),
                    BillingLastNameAction(checkout),
                )
                false
            } else if (billing.email.isNullOrEmpty()) {
                HtmlHelper.showError(
                    checkout.getString(R.string.email_empty),
                    BillingEmailAction(checkout),
                )
                false
            } else if (billing.phone.isNullOrEmpty()) {
                HtmlHelper.showError(
                    checkout.getString(R.string.enter_phonenumber),
                    BillingPhoneAction(checkout),
                )
                false
            } else if (billing.country.isNullOrEmpty()) {
                HtmlHelper.showError(
                    checkout.getString(R.string.billing_country),
                    BillingCountryAction(checkout),
                )
                false
            } else if (billing.address_1.isNullOrEmpty()) {
                HtmlHelper.showError(
                    checkout.getString(R.string.billing_address),
                    BillingAddressAction(checkout),
                )
                false
            } else if (billing.city.isNullOrEmpty()) {
                HtmlHelper.showError(
                    checkout.getString(R.string.blilling_city),
                    BillingCityAction(checkout),
                )
                false
            } else if (billing.state.isNullOrEmpty()) {
                HtmlHelper.showError(
                    checkout.getString(R.string.billing_state),
                    BillingStateAction(checkout),
                )
                false
            } else if (billing.postcode.isNullOrEmpty()) {
                HtmlHelper.showError(
                    checkout.getString(R.string.billing_zipcode),
                    BillingZipcodeAction(checkout),
                )
                false
            } else {
                true
            }

            // Shipping is only checked once every billing field is filled in.
            if (isValidate && shipping != null) {

                // When billing has passed, this reassignment decides the final result, and any
                // empty shipping field turns it back to false.
                isValidate = if (shipping.first_name.isNullOrEmpty()) {
                    // The name errors reuse the same message strings as the billing checks but
                    // pass shipping-specific actions.
                    HtmlHelper.showError(
                        checkout.getString(R.string.first_name),
                        ShippingFirstNameAction(checkout),
                    )
                    false
                } else if (shipping.last_name.isNullOrEmpty()) {
                    HtmlHelper.showError(
                        checkout.getString(R.string.last_name),
                        ShippingLastNameAction(checkout),
                    )
                    false
                } else if (shipping.country.isNullOrEmpty()) {
                    HtmlHelper.showError(
                        checkout.getString(R.string.shipping_country),
                        ShippingCountryAction(checkout),
                    )
                    false
                } else if (shipping.address_1.isNullOrEmpty()) {
                    HtmlHelper.showError(
                        checkout.getString(R.string.enter_shipping_address),
                        ShippingAddressAction(checkout),
                    )
                    false
                } else if (shipping.city.isNullOrEmpty()) {
                    HtmlHelper.showError(
                        checkout.getString(R.string.shipping_city),
                        ShippingCityAction(checkout),
                    )
                    false
                } else if (shipping.state.isNullOrEmpty()) {
                    HtmlHelper.showError(
                        checkout.getString(R.string.shipping_state),
                        ShippingStateAction(checkout),
                    )
                    false
                } else if (shipping.postcode.isNullOrEmpty()) {
                    HtmlHelper.showError(
                        checkout.getString(R.string.shipping_zipcode),
                        ShippingZipcodeAction(checkout),
                    )
                    false
                } else {
                    true
                }
            }
        } else {
            // Example: with billing null and shipping full of empty fields, the order is still
            // placed, because shipping is never examined on this path.
            isValidate = true
        }

        // This runs on both success and failure. It depends only on isAddressSet and
        // radioDefaultSelection, not on the validation result above.
        checkout.checkoutViewModel().canSubmit.value =
            (checkout.isAddressSet && checkout.radioDefaultSelection)

        // Places the order only when all checked fields are present. On failure the shown error is the
        // only outcome and the screen stays.
        if (isValidate) {
            checkout.placeOrder()
        }

    }
}
