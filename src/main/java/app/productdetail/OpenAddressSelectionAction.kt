/*
 * Opens the address selection screen. Its arguments carry three flags read from the checkout
 * fragment at the moment of the call, and is_edit_address is always set to true.
 */
package app.productdetail

import android.os.Bundle

class OpenAddressSelectionAction(
    val checkout: CheckoutFragment,
) : () -> Unit {

    override fun invoke() {

        val nextFragment = AddressSelectionFragment()
        val bundle = Bundle().apply {
            putBoolean("from_cart_screen", checkout.fromCartScreen)
            putBoolean("update_profile_in_checkout", checkout.updateProfileInCheckout)
            putBoolean("radio_default_selection", checkout.radioDefaultSelection)
            // This is fixed at true, unlike the three flags above that are copied from the
            // checkout fragment.
            putBoolean("is_edit_address", true)
        }

        nextFragment.arguments = bundle
        checkout.navigateTo(nextFragment)
    }
}
