/*
 * Builds one radio for each address checkout can use, at most two: the profile's billing address
 * when it has a first name, and the billing address saved on the phone when it differs from that
 * one. Each radio's tag is its index in addresses, so a checked radio maps back to its Billing.
 * Using an address stores it for checkout and pops back. Adding one opens EditAddressFragment and
 * passes on the checkout flags this screen received.
 */
package app.productdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.fragment.app.Fragment
import app.dpa.android.R
import app.dpa.android.databinding.AddressSelectionBinding
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.userProfile.Billing

/**
 * The addresses checkout can use: the profile's and the one kept on the phone. The chosen one
 * becomes checkout's billing address (and, the same, its shipping address); a new one is added on
 * the address form.
 */
class AddressSelectionFragment : Fragment() {
  /**
   * Nulled in onDestroyView so the views are not kept after the view is gone.
   */
  private var binding: AddressSelectionBinding? = null
  private var addresses: List<Billing> = emptyList()

  private val apiData get() = ApiData.instance ?: ApiData().also { ApiData.instance = it }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
      AddressSelectionBinding.inflate(inflater, container, false).also { binding = it }.root

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val binding = binding ?: return
    val context = requireContext()
    val profile = apiData.getUserProfile(context)?.billing?.takeIf { !it.first_name.isNullOrEmpty() }
    // An equal saved copy of the profile address is dropped, so the same address is not listed
    // twice.
    val saved = apiData.getBilling(context)?.takeIf { it != profile }
    addresses = listOfNotNull(profile, saved)
    // Built with the same nullness as addresses, so titles[i] labels addresses[i].
    val titles = listOfNotNull(profile?.let { R.string.address_profile }, saved?.let { R.string.address_saved })
    binding.rgAddresses.removeAllViews()
    addresses.forEachIndexed { index, address ->
      binding.rgAddresses.addView(RadioButton(context).apply {
        id = View.generateViewId()
        tag = index
        text = getString(titles[index]) + "\n" + CheckoutFragment.addressText(address)
      })
    }
    // The first address starts checked; with none, the button stays disabled.
    if (addresses.isNotEmpty()) binding.rgAddresses.check(binding.rgAddresses.getChildAt(0).id)
    binding.btnUseAddress.isEnabled = addresses.isNotEmpty()
    binding.btnUseAddress.setOnClickListener {
      // When no radio is checked, the tap does nothing.
      val chosen = binding.rgAddresses.findViewById<View>(binding.rgAddresses.checkedRadioButtonId)?.tag as? Int ?: return@setOnClickListener
      val address = addresses[chosen]
      apiData.saveBilling(context, address)
      // The shipping copy drops email and phone.
      apiData.saveShipping(context, address.copy(email = null, phone = null))
      parentFragmentManager.popBackStack()
    }
    binding.btnAddAddress.setOnClickListener {
      val form = EditAddressFragment()
      form.arguments = Bundle().apply {
        // Missing arguments fall back to the same defaults CheckoutFragment uses for them.
        putBoolean("from_cart_screen", arguments?.getBoolean("from_cart_screen", true) ?: true)
        putBoolean("update_profile_in_checkout", arguments?.getBoolean("update_profile_in_checkout", false) ?: false)
        putBoolean("radio_default_selection", arguments?.getBoolean("radio_default_selection", true) ?: true)
        putBoolean("is_edit_address", false)
      }
      parentFragmentManager.beginTransaction().replace(id, form).addToBackStack(null).commit()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }
}
