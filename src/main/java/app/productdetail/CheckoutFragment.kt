/*
 * Reads the addresses from ApiData (saved ones first, then the profile's), shows them, and starts
 * three loads: the order fields, the payment methods and, when there is a shipping address, the
 * shipping methods for it. Each load answers through its view model's live data, and the observers
 * rebuild the matching inputs or radios and keep the current choice in fields. refreshTotals
 * recomputes the totals from the cart in ApiData, the shared CheckoutViewModel's coupon discount,
 * CartUtils.appliedRewards and the chosen shipping cost. placeOrder gathers all of this into one
 * request body; a created order clears the cart, coupons and points before the result or payment
 * page shows.
 */
package app.productdetail

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.compose.foundation.layout.Row
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.base.BaseFragment
import app.dpa.android.R
import app.dpa.android.databinding.CheckoutBinding
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.checkoutFields.CustomCheckoutField
import app.dpa.android.network.models.order.CreateOrderResponse
import app.dpa.android.network.models.payments.PaymentMethodResponse
import app.dpa.android.network.models.shipping.ShippingLine
import app.dpa.android.network.models.shipping.ShippingMethodModel
import app.dpa.android.network.models.shipping.ShippingMethodResponse
import app.dpa.android.network.models.userProfile.Billing
import app.dpa.android.network.models.userProfile.Shipping
import app.dpa.android.ui.activities.HomeActivity
import app.network.ApiClient
import app.network.Result
import app.repository.CheckoutFieldsRepository
import app.repository.PaymentsRepository
import app.repository.ShippingRepository
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import helpers.HtmlHelper
import kotlinx.coroutines.launch
import ui.viewmodel.CheckoutViewModel
import ui.viewmodel.CountryStatesViewModel
import ui.viewmodel.CreateOrderContinuation
import ui.viewmodel.GetPaymentMethodsContinuation
import ui.viewmodel.PaymentsViewModel
import ui.viewmodel.ShippingViewModel
import ui.viewmodel.getCheckoutFields
import ui.viewmodel.getShippingMethods
import utils.CartUtils

/**
 * The checkout, opened from the cart: the billing and shipping addresses (picked or edited on their
 * own screens, one chosen to deliver to), the shop's order fields, the shipping methods for the
 * shipping address's country, the payment methods and the totals. Placing the order checks the
 * addresses (ValidateAddressAction), creates the order on the server with the cart's lines, coupons
 * and points, empties the cart and shows the result, or the payment page when the order needs one.
 */
class CheckoutFragment : BaseFragment<PaymentsViewModel, CheckoutBinding, PaymentsRepository>() {
  /** Opened from the cart (argument from_cart_screen); the address screens are then part of checkout. */
  @JvmField
  var fromCartScreen = true
  /** Whether an address edited during checkout is saved to the signed-in user's profile too. */
  @JvmField
  var updateProfileInCheckout = false
  /** Whether the shown address is chosen to deliver to (the address radio). */
  @JvmField
  var radioDefaultSelection = true
  /** Whether there is a billing address to show. */
  var isAddressSet = false
  /**
   * Scoped to the activity, so coupons, points and the address choice (canSubmit) set elsewhere in
   * the same activity are read here.
   */
  private val checkoutViewModel: CheckoutViewModel by activityViewModels()
  /**
   * Scoped to this fragment; its live data keeps the loaded fields for as long as this fragment
   * exists.
   */
  private val fieldsViewModel: CountryStatesViewModel by viewModels {
    viewModelFactory { initializer { CountryStatesViewModel(CheckoutFieldsRepository(ApiClient.create(serviceHolder))) } }
  }
  private val shippingViewModel: ShippingViewModel by viewModels {
    viewModelFactory { initializer { ShippingViewModel(ShippingRepository(ApiClient.create(serviceHolder))) } }
  }
  /**
   * Chosen in onViewCreated and sent as the order's billing address.
   */
  private var billing: Billing? = null
  /**
   * Falls back to a copy of billing when there is no separate shipping address.
   */
  private var shipping: Shipping? = null
  /**
   * The fields last shown; their userInput is filled by typing and read by placeOrder.
   */
  private var orderFields: List<CustomCheckoutField> = emptyList()
  private var shippingMethods: List<ShippingMethodResponse> = emptyList()
  /**
   * The chosen method; refreshTotals adds its cost and placeOrder sends it as the shipping line.
   */
  private var shippingMethod: ShippingMethodResponse? = null
  private var paymentMethods: List<PaymentMethodResponse> = emptyList()
  /**
   * Null until the user picks a method or a saved one is still offered.
   */
  private var paymentMethod: PaymentMethodResponse? = null
  /** True from the tap on place order until the server answers, so one order is made at a time. */
  private var placing = false

  private val apiData get() = ApiData.instance ?: ApiData().also { ApiData.instance = it }

  private val urls get() = apiData.getDefaultData(requireContext()).api_version_info

  /**
   * Gives the activity's shared view model to classes outside this fragment.
   */
  fun checkoutViewModel() = checkoutViewModel

  override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?) = CheckoutBinding.inflate(inflater, parent, false)

  override fun createPresenter() = PaymentsRepository(ApiClient.create(serviceHolder))

  override fun getFragmentApplication(): Application = requireActivity().application

  override fun getPresenterClass() = PaymentsViewModel::class.java

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val signedIn = AMSSocialFragment.isLoggedIn(requireContext())
    fromCartScreen = arguments?.getBoolean("from_cart_screen", true) ?: true
    // Without a signed-in user, saving to the profile is always off, whatever the argument says.
    updateProfileInCheckout = signedIn && (arguments?.getBoolean("update_profile_in_checkout", true) ?: true)
    radioDefaultSelection = arguments?.getBoolean("radio_default_selection", true) ?: true
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val context = requireContext()
    val binding = getBinding()
    val profile = apiData.getUserProfile(context)
    // A billing address saved on the phone wins; the profile's is used only when it has a first
    // name.
    billing = apiData.getBilling(context) ?: profile?.billing?.takeIf { !it.first_name.isNullOrEmpty() }
    // The shop ships to the shipping address only when its setting says so; else to the billing one.
    shipping = if (apiData.shipToShipping) apiData.getShipping(context) ?: profile?.shipping?.takeIf { !it.first_name.isNullOrEmpty() } else null
    // When the shop ships to billing, or no shipping address exists, the billing address is
    // delivered to, without its email and phone.
    shipping = shipping ?: billing?.copy(email = null, phone = null)
    isAddressSet = billing != null
    // Only the billing text lists the email and phone lines.
    binding.tvBillingAddress.text = billing?.let { addressText(it) + "\n" + listOfNotNull(it.email, it.phone).joinToString("\n") }
        ?: getString(R.string.checkout_no_address)
    binding.tvShippingAddress.text = shipping?.let { addressText(it) } ?: getString(R.string.checkout_no_address)
    binding.composeAddressChoice.visibility = if (isAddressSet) View.VISIBLE else View.GONE
    binding.composeAddressChoice.setContent {
      // remember keeps the choice across recompositions; it starts from radioDefaultSelection.
      val selected = remember { mutableStateOf(radioDefaultSelection) }
      val choose = remember { ToggleDefaultSelectionAction(this@CheckoutFragment, selected) }
      Row {
        RadioButton(selected = selected.value, onClick = choose)
        Text(getString(R.string.checkout_use_address))
      }
    }
    // The save-to-profile box appears only for a signed-in user.
    binding.cbSaveToProfile.visibility = if (AMSSocialFragment.isLoggedIn(context)) View.VISIBLE else View.GONE
    binding.cbSaveToProfile.isChecked = updateProfileInCheckout
    binding.cbSaveToProfile.setOnCheckedChangeListener { _, checked -> updateProfileInCheckout = checked }
    binding.btnChangeAddress.setOnClickListener { OpenAddressSelectionAction(this)() }
    binding.btnEditAddress.setOnClickListener { OpenEditAddressAction(this)() }
    binding.btnPlaceOrder.setOnClickListener { ValidateAddressAction(billing, shipping, this)() }

    // A success without a body shows no fields; a failure leaves the last fields in place.
    fieldsViewModel.checkoutFieldsLiveData.observe(viewLifecycleOwner) { result ->
      if (result is Result.Success) showOrderFields(result.value?.additional ?: emptyList())
    }
    // A failed load shows the same thing as a shop with no shipping methods.
    shippingViewModel.shippingMethods.observe(viewLifecycleOwner) { result ->
      showShippingMethods((result as? Result.Success)?.value ?: emptyList())
    }
    getPresenter().paymentMethodsLiveData.observe(viewLifecycleOwner) { result ->
      if (result is Result.Success) showPaymentMethods(result.value)
    }
    // Called before any load answers, so the subtotal and discount show at once, with zero
    // shipping.
    refreshTotals()
    // Without endpoints no loads start, and the screen shows only the cart totals.
    val urls = urls ?: return
    viewLifecycleOwner.lifecycleScope.launch {
      // Skipped when the fragment-scoped view model already holds fields, for example when the
      // view is rebuilt after coming back from an address screen.
      if (fieldsViewModel.checkoutFieldsLiveData.value == null) fieldsViewModel.getCheckoutFields(urls.api_ams_wc_get_checkout_fields?.apiUrl ?: "")
      GetPaymentMethodsContinuation(getPresenter(), urls.api_ams_wc_get_payment_methods?.apiUrl ?: "").execute()
      // With no address to ship to, no shipping methods are requested and rgShipping stays empty.
      val destination = shipping ?: return@launch
      // A non-numeric variationId is sent as 0 and an unreadable quantity as 1; these are the same
      // rules placeOrder uses.
      val lines = apiData.getCartItems(context).map { ShippingLine(it.id, it.variationId.toIntOrNull() ?: 0, quantity(it.quantity), RewardsFragment.unitPrice(it).toString()) }
      val model = ShippingMethodModel(destination.country ?: "", destination.state ?: "", destination.postcode ?: "", lines)
      shippingViewModel.getShippingMethods(urls.api_ams_wc_post_shipping_methods?.apiUrl ?: "", model)
    }
  }

  /** The shop's additional fields (order notes, its own fields): a labelled input each. */
  private fun showOrderFields(fields: List<CustomCheckoutField>) {
    orderFields = fields
    val container = getBinding().llOrderFields
    container.removeAllViews()
    // Ordered by priority; each input's contentDescription holds the field's name.
    fields.sortedBy { it.priority }.forEach { field ->
      val layout = TextInputLayout(requireContext())
      val input = TextInputEditText(layout.context)
      input.contentDescription = field.name
      input.setText(field.userInput)
      // Every edit writes the text back into the field object, and placeOrder reads that value.
      input.doAfterTextChanged { SetUserInputAction(field)(it?.toString() ?: "") }
      layout.addView(input)
      // The label arrives translated and becomes the input's hint.
      HtmlHelper.translate(field.label, SetHintAction(layout))
      container.addView(layout)
    }
  }

  private fun showShippingMethods(methods: List<ShippingMethodResponse>) {
    shippingMethods = methods
    // A reload keeps the method with the same id; otherwise the first one is used. For example, if
    // id flat_rate was chosen and is still offered, it stays chosen.
    shippingMethod = methods.firstOrNull { it.id == shippingMethod?.id } ?: methods.firstOrNull()
    // The no-shipping note shows only when there is an address but no methods for it.
    getBinding().tvNoShipping.visibility = if (methods.isEmpty() && shipping != null) View.VISIBLE else View.GONE
    fillRadios(getBinding().rgShipping, methods.map { "${it.method_title}: ${price(amount(it.cost))}" }, methods.indexOf(shippingMethod)) { index ->
      shippingMethod = methods[index]
      refreshTotals()
    }
    refreshTotals()
  }

  private fun showPaymentMethods(methods: List<PaymentMethodResponse>) {
    paymentMethods = methods
    // A method chosen on this screen, else the saved one, stays chosen only if the new list still
    // offers its id; otherwise paymentMethod becomes null.
    val saved = paymentMethod ?: apiData.getPaymentMethod(requireContext())
    paymentMethod = methods.firstOrNull { it.id == saved?.id }
    fillRadios(getBinding().rgPayment, methods.map { it.method_title ?: it.id ?: "" }, methods.indexOf(paymentMethod)) { index ->
      paymentMethod = methods[index]
      // Saved so the next checkout preselects it.
      apiData.savePaymentMethod(requireContext(), methods[index])
    }
  }

  private fun fillRadios(group: RadioGroup, labels: List<String>, checked: Int, onChosen: (Int) -> Unit) {
    // The listener is removed first so that rebuilding and the check below don't report a choice
    // the user never made.
    group.setOnCheckedChangeListener(null)
    group.removeAllViews()
    labels.forEachIndexed { index, label ->
      group.addView(RadioButton(requireContext()).apply {
        id = View.generateViewId()
        text = label
        tag = index
      })
    }
    // A checked index of -1 (no matching method) leaves every radio unchecked.
    if (checked >= 0) group.check(group.getChildAt(checked).id)
    // The tag holds the index into the list the labels were built from.
    group.setOnCheckedChangeListener { radios, id -> (radios.findViewById<View>(id)?.tag as? Int)?.let(onChosen) }
  }

  /** The cart's subtotal, the coupons' and points' discount, the shipping and the total to pay. */
  private fun refreshTotals() {
    val binding = getBinding()
    val subtotal = subtotal()
    // For example: subtotal 50, coupon 10, points 5 gives a discount of 15; with shipping 7 the
    // total is 50 − 15 + 7 = 42.
    val discount = discount(subtotal)
    val shippingCost = amount(shippingMethod?.cost)
    binding.tvSubtotal.text = price(subtotal)
    binding.tvDiscount.text = "-" + price(discount)
    binding.tvShippingCost.text = price(shippingCost)
    // A discount of 60 on a subtotal of 50 (possible only if the discount is not already capped)
    // clamps the goods to 0, so the total is the shipping alone.
    binding.tvTotal.text = price(maxOf(0.0, subtotal - discount) + shippingCost)
  }

  /**
   * Each line is its unit price from RewardsFragment times its quantity, where an unreadable
   * quantity counts as 1.
   */
  private fun subtotal() = apiData.getCartItems(requireContext()).sumOf { RewardsFragment.unitPrice(it) * quantity(it.quantity) }

  /**
   * The discount is capped at the subtotal; an applied-rewards value that is not a number counts
   * as 0.
   */
  private fun discount(subtotal: Double) =
      minOf(subtotal, checkoutViewModel.couponDiscount.value.toDouble() + (CartUtils.appliedRewards.toDoubleOrNull() ?: 0.0))

  /**
   * Called once the addresses passed their checks: the order goes to the server when an address is
   * chosen to deliver to, a shipping method (when the address has any) and a payment method are.
   */
  fun placeOrder() {
    val context = requireContext()
    // Checked in this order, and only the first missing choice is reported.
    val error = when {
      checkoutViewModel.canSubmit.value != true -> R.string.checkout_choose_address
      shippingMethods.isNotEmpty() && shippingMethod == null -> R.string.checkout_choose_shipping
      paymentMethod == null -> R.string.checkout_choose_payment
      else -> null
    }
    if (error != null) {
      HtmlHelper.showError(getString(error), CheckoutToastAction(this))
      return
    }
    // Reached only after the checks pass, so an invalid tap never sets placing.
    if (placing) return
    placing = true
    val body = HashMap<String, Any>()
    body["line_items"] = apiData.getCartItems(context).map {
      hashMapOf("product_id" to it.id, "variation_id" to (it.variationId.toIntOrNull() ?: 0), "quantity" to quantity(it.quantity),
          "price" to RewardsFragment.unitPrice(it).toString())
    }
    billing?.let { body["billing"] = it }
    shipping?.let { body["shipping"] = it }
    paymentMethod?.let { method ->
      body["payment_method"] = method.id ?: ""
      body["payment_method_title"] = method.method_title ?: ""
    }
    shippingMethod?.let { method ->
      body["shipping_lines"] = listOf(hashMapOf("method_id" to (method.id ?: ""), "method_title" to (method.method_title ?: ""), "total" to (method.cost ?: "0")))
    }
    // Every coupon applied in the shared view model is sent by code.
    body["coupon_lines"] = checkoutViewModel.appliedCoupons.map { hashMapOf("code" to it.code) }
    val points = checkoutViewModel.rewardsPoints.value.toIntOrNull() ?: 0
    // Points are sent only when they are positive and rewards were applied.
    if (points > 0 && CartUtils.appliedRewards.isNotEmpty()) body["points_redeemed"] = points
    // The customer id is sent only for a signed-in user with a positive id.
    apiData.getUserProfile(context)?.id?.takeIf { it > 0 && AMSSocialFragment.isLoggedIn(context) }?.let { body["customer_id"] = it }
    orderFields.filter { it.userInput.isNotBlank() }.forEach { field ->
      if (field.name == "order_comments") body["customer_note"] = field.userInput.trim() else body[field.name] = field.userInput.trim()
    }
    val url = urls?.api_ams_wc_post_create_order?.apiUrl ?: ""
    viewLifecycleOwner.lifecycleScope.launch {
      // execute suspends until the call ends, and its result is then read back from the
      // presenter's live data.
      CreateOrderContinuation(getPresenter(), url, body, authorization()).execute()
      // Reset whatever the answer, so a failed order can be placed again.
      placing = false
      when (val result = getPresenter().createOrderLiveData.value) {
        is Result.Success -> orderPlaced(result.value)
        is Result.Failure -> HtmlHelper.showError(result.errorBody?.message ?: getString(R.string.checkout_failed), CheckoutToastAction(this@CheckoutFragment))
        // No value posted: nothing is shown.
        null -> {}
      }
    }
  }

  /** The cart and what it carried (coupons, points) are used up; the order's result or payment page shows. */
  private fun orderPlaced(order: CreateOrderResponse) {
    // Cleared only after the server created the order, so a failure keeps the cart.
    apiData.clearCart(requireContext())
    checkoutViewModel.appliedCoupons.clear()
    checkoutViewModel.couponDiscount.update(0f)
    checkoutViewModel.rewardsPoints.update("0")
    CartUtils.appliedRewards = ""
    (activity as? HomeActivity)?.refreshCartCount()
    // payment_url is preferred, then order_checkout_payment_url; an empty string counts as absent.
    val paymentUrl = order.payment_url?.takeIf { it.isNotEmpty() } ?: order.order_checkout_payment_url?.takeIf { it.isNotEmpty() }
    if (paymentUrl != null) {
      navigateTo(WebPageFragment().apply { arguments = Bundle().apply { putString("url", paymentUrl) } })
    } else {
      navigateTo(OrderResultFragment().apply {
        arguments = Bundle().apply {
          putBoolean("is_success", true)
          putBoolean("show_order", true)
          putInt("order_id", order.id)
        }
      })
    }
  }

  /**
   * The signed-in user's "token_type access_token" header, or "" when there is no token;
   * token_type defaults to Bearer.
   */
  private fun authorization(): String {
    val login = apiData.getLoginData(requireContext())
    return if (login?.access_token.isNullOrEmpty()) "" else "${login?.token_type ?: "Bearer"} ${login?.access_token}"
  }

  /**
   * The amount is rounded to two decimals before CartUtils formats it as a price.
   */
  private fun price(amount: Double) = CartUtils.formatPrice(requireContext(), String.format("%.2f", amount))

  companion object {
    const val STABLE = 0

    /** An address as lines: name and company, street, town with state and postcode, country. */
    fun addressText(address: Billing) = listOf(
        listOfNotNull(address.first_name, address.last_name).joinToString(" "),
        address.company,
        listOfNotNull(address.address_1, address.address_2?.takeIf { it.isNotEmpty() }).joinToString(", "),
        listOfNotNull(address.city, address.state, address.postcode).filter { it.isNotEmpty() }.joinToString(" "),
        address.country,
    ).filter { !it.isNullOrBlank() }.joinToString("\n")

    // A missing or non-numeric cost counts as 0.0.
    private fun amount(text: String?) = text?.toDoubleOrNull() ?: 0.0

    // An unreadable quantity counts as 1, so a broken line still counts once.
    private fun quantity(text: String) = text.toIntOrNull() ?: 1
  }
}
