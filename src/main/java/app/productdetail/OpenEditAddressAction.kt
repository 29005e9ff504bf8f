/*
 * Opens the edit address screen with the checkout's three current flags in its arguments, and
 * is_edit_address is always true.
 */
package app.productdetail

import android.os.Bundle

class OpenEditAddressAction(
    val checkout: CheckoutFragment,
) : () -> Unit {

    override fun invoke() {

        val nextFragment = EditAddressFragment()
        val bundle = Bundle().apply {
            putBoolean("from_cart_screen", checkout.fromCartScreen)
            putBoolean("update_profile_in_checkout", checkout.updateProfileInCheckout)
            putBoolean("radio_default_selection", checkout.radioDefaultSelection)
            putBoolean("is_edit_address", true)
        }
        // The arguments are attached before navigateTo hands the fragment over, so they are in
        // place when the new screen is created.
        nextFragment.arguments = bundle
        checkout.navigateTo(nextFragment)
    }
}
