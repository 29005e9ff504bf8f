/*
 * Holds each address field as a Compose MutableState owned by the fragment, so the values filled
 * in onCreate from a saved address are there when the form is built in onViewCreated. Countries
 * come first from the copy kept in ApiData, then from the server through CartViewModel. Each list
 * replaces the last and turns a stored country or state code into its name. Labels start as string
 * resources and are replaced by their translations. The save button runs BillingFormValidator over
 * the same states, and both submit paths end in keep, which stores the address and closes the
 * screen.
 */
package app.productdetail

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.DropdownMenu
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.base.BaseFragment
import app.base.BaseRepository
import app.dpa.android.R
import app.dpa.android.databinding.EditAddressBinding
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.countries.CountryDataItem
import app.dpa.android.network.models.settings.SettingsData
import app.dpa.android.network.models.userProfile.Billing
import app.dpa.android.network.models.userProfile.Shipping
import app.misc.ColorHelper
import app.misc.ThemeMode
import app.network.ApiClient
import app.network.Result
import app.repository.BillingRepository
import app.repository.CartRepository
import app.repository.CheckoutFieldsRepository
import app.repository.UpdateBillingCall
import com.google.gson.Gson
import helpers.HtmlHelper
import kotlinx.coroutines.launch
import ui.viewmodel.CartViewModel
import ui.viewmodel.CountryStatesViewModel
import ui.viewmodel.getCountryData

/**
 * The address form (Compose): names, company, email, phone, country and state (dropdowns of the
 * shop's countries, typed text kept as it is), street, town and postcode. Saving checks the fields
 * in order (BillingFormValidator); the address then goes to the user's profile on the server
 * (submitBillingOnline) or stays on the phone for checkout (submitBillingOffline), as billing
 * address and, the same, as shipping address.
 */
class EditAddressFragment : BaseFragment<CountryStatesViewModel, EditAddressBinding, CheckoutFieldsRepository>() {
  /**
   * A getter, so every composition reads the current theme mode.
   */
  val textColor: Color get() = if (ColorHelper.themeMode == ThemeMode.DARK) ColorHelper.darkText else ColorHelper.lightText
  val menuBackgroundColor: Color get() = if (ColorHelper.themeMode == ThemeMode.DARK) ColorHelper.darkCardColor else ColorHelper.lightCardColor
  /** Whether the address is saved to the profile in checkout (a new address, or the user asked for it). */
  @JvmField
  var isNewAddress = false
  /** Opened from checkout (argument from_cart_screen). */
  @JvmField
  var isCheckout = false
  /** The shop's settings; without them nothing is saved. */
  var settingsList: SettingsData? = null
  /** The shop's countries with their states. */
  var mainCountriesList: List<CountryDataItem> = emptyList()

  /**
   * Field states written by the setters and read by BillingFormValidator when saving.
   */
  val firstName = mutableStateOf("")
  val lastName = mutableStateOf("")
  val company = mutableStateOf("")
  val email = mutableStateOf("")
  val phone = mutableStateOf("")
  val country = mutableStateOf("")
  val address1 = mutableStateOf("")
  val address2 = mutableStateOf("")
  val city = mutableStateOf("")
  val state = mutableStateOf("")
  val zipcode = mutableStateOf("")
  /**
   * The typed text that filters a dropdown's items, kept apart from the field's value.
   */
  private val countryQuery = mutableStateOf("")
  private val stateQuery = mutableStateOf("")
  /**
   * A state, so the form composes again when a new country list arrives.
   */
  private val countries = mutableStateOf<List<CountryDataItem>>(emptyList())
  /** The fields' labels and the save button's text, translated. */
  private val labels = HashMap<Int, MutableState<String>>()

  /**
   * Used here only to fetch the countries.
   */
  private val cartViewModel: CartViewModel by viewModels {
    viewModelFactory { initializer { CartViewModel(CartRepository(ApiClient.create(serviceHolder))) } }
  }

  private val apiData get() = ApiData.instance ?: ApiData().also { ApiData.instance = it }

  override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?) = EditAddressBinding.inflate(inflater, parent, false)

  override fun createPresenter() = CheckoutFieldsRepository(ApiClient.create(serviceHolder))

  override fun getFragmentApplication(): Application = requireActivity().application

  override fun getPresenterClass() = CountryStatesViewModel::class.java

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Without arguments every flag is false, which makes this a new address outside checkout.
    val arguments = arguments ?: Bundle()
    isCheckout = arguments.getBoolean("from_cart_screen", false)
    val editing = arguments.getBoolean("is_edit_address", false)
    // A new address always counts; an edited one only when update_profile_in_checkout is set.
    isNewAddress = !editing || arguments.getBoolean("update_profile_in_checkout", false)
    val context = requireContext()
    // Editing prefers the saved billing address, then the profile's billing; a new address starts
    // empty.
    val address = if (editing) apiData.getBilling(context) ?: apiData.getUserProfile(context)?.billing else null
    address?.let {
      firstName.value = it.first_name ?: ""
      lastName.value = it.last_name ?: ""
      company.value = it.company ?: ""
      email.value = it.email ?: ""
      phone.value = it.phone ?: ""
      // Country and state may be stored as codes; showCountries turns them into names.
      country.value = it.country ?: ""
      address1.value = it.address_1 ?: ""
      address2.value = it.address_2 ?: ""
      city.value = it.city ?: ""
      state.value = it.state ?: ""
      zipcode.value = it.postcode ?: ""
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val context = requireContext()
    // Read again each time the view is created.
    settingsList = apiData.getSettingsData(context)
    // The stored list shows at once; a server result replaces it.
    showCountries(ApiData.getCountries(context))
    // Tied to the view's lifecycle; a failed result leaves the current list in place.
    cartViewModel.countries.observe(viewLifecycleOwner) { result ->
      if (result is Result.Success) {
        apiData.saveCountries(context, result.value)
        showCountries(result.value)
      }
    }
    listOf(R.string.first_name, R.string.last_name, R.string.address_company, R.string.address_email, R.string.address_phone,
        R.string.address_country, R.string.address_street, R.string.address_street2, R.string.address_city, R.string.address_state,
        R.string.address_postcode, R.string.address_save).forEach { id ->
      val label = mutableStateOf(getString(id))
      labels[id] = label
      // LabelSetter writes the translation into the state, which redraws the label.
      HtmlHelper.translate(getString(id), LabelSetter(label))
    }
    // The labels are already in place, so label() finds them while composing.
    getBinding().composeAddressForm.setContent { AddressForm() }
    // Without a countries address no request is made and the stored list stays.
    val url = apiData.getDefaultData(context).api_version_info?.api_ams_wc_get_countries?.apiUrl ?: return
    viewLifecycleOwner.lifecycleScope.launch { cartViewModel.getCountryData(url) }
  }

  /** The countries for the dropdowns; a country or state given as a code shows by its name. */
  private fun showCountries(list: List<CountryDataItem>) {
    mainCountriesList = list
    countries.value = list
    // Only a country value equal to an item's code is converted. A value that is already a name
    // matches nothing, so nothing changes. The state is looked up among that country's states
    // only.
    val match = list.firstOrNull { it.code == country.value } ?: return
    country.value = match.name
    match.states.firstOrNull { it.code == state.value }?.let { state.value = it.name }
  }

  @Composable
  private fun AddressForm() {
    // Remembered across compositions; it holds the states themselves, so it reads the values
    // current at the tap.
    val validator = remember {
      BillingFormValidator(firstName, this, lastName, email, phone, country, address1, city, state, zipcode, company, address2)
    }
    Column(Modifier.padding(16.dp)) {
      // weight(1f) gives the scrolled fields the remaining height, which keeps the button below
      // them.
      Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
        TextInput(firstName, FirstNameSetter(firstName), { NameLabel(this@EditAddressFragment, label(R.string.first_name))() }, "billing_first_name")
        TextInput(lastName, LastNameSetter(lastName), { NameLabel(this@EditAddressFragment, label(R.string.last_name))() }, "billing_last_name")
        TextInput(company, CompanySetter(company), { FieldLabel(this@EditAddressFragment, label(R.string.address_company))() }, "billing_company")
        TextInput(email, EmailSetter(email), { FieldLabel(this@EditAddressFragment, label(R.string.address_email))() }, "billing_email")
        TextInput(phone, PhoneSetter(phone), { FieldLabel(this@EditAddressFragment, label(R.string.address_phone))() }, "billing_phone")
        Dropdown(country, countryQuery, CountryQuerySetter(countryQuery), countries.value.map { it.name }, label(R.string.address_country), "billing_country")
        TextInput(address1, AddressLine1Setter(address1), { FieldLabel(this@EditAddressFragment, label(R.string.address_street))() }, "billing_address_1")
        TextInput(address2, AddressLine2Setter(address2), { FieldLabel(this@EditAddressFragment, label(R.string.address_street2))() }, "billing_address_2")
        TextInput(city, CitySetter(city), { FieldLabel(this@EditAddressFragment, label(R.string.address_city))() }, "billing_city")
        // The presenter is given the current list and country on each composition, so the states
        // follow the chosen country; no result gives an empty list.
        getPresenter().countryData = Pair(countries.value, country.value)
        val states = getPresenter().findStatesForCountry().first ?: arrayListOf()
        Dropdown(state, stateQuery, StateQuerySetter(stateQuery), states.map { it.name }, label(R.string.address_state), "billing_state")
        TextInput(zipcode, ZipcodeSetter(zipcode), { FieldLabel(this@EditAddressFragment, label(R.string.address_postcode))() }, "billing_postcode")
      }
      // Outside the scrolled fields, so it shows whichever field is in view.
      Button(onClick = validator, modifier = Modifier.fillMaxWidth().padding(top = 16.dp)) {
        Text(label(R.string.address_save).value)
      }
    }
  }

  /**
   * The contentDescription carries the field's billing key.
   */
  @Composable
  private fun TextInput(value: MutableState<String>, onChange: (String) -> Unit, label: @Composable () -> Unit, name: String) {
    OutlinedTextField(
      value = value.value,
      onValueChange = onChange,
      label = label,
      singleLine = true,
      modifier = Modifier.fillMaxWidth().semantics { contentDescription = name },
    )
  }

  // The form pieces are classes implementing composable function types; each is called directly
  // inside a lambda, as its own composable invoke.

  /**
   * A field whose menu lists the items matching what is typed; typing keeps the text as the value,
   * a tapped item replaces it. The arrow opens and closes the menu.
   */
  @Composable
  private fun Dropdown(selected: MutableState<String>, query: MutableState<String>, setQuery: (String) -> Unit,
                       items: List<String>, label: MutableState<String>, name: String) {
    // Remembered per call site, so the country and state menus open and size separately.
    val expanded = remember { mutableStateOf(false) }
    val size = remember { mutableStateOf(Size.Zero) }
    // Case-insensitive match on the trimmed query; an empty query keeps every item. For example,
    // "ger" keeps both "Germany" and "Niger".
    val matching = ArrayList(items.filter { it.contains(query.value.trim(), ignoreCase = true) })
    Box {
      // Typing sets both the query and the value and opens the menu, so free text is kept even
      // when no item matches.
      OutlinedTextField(
        value = selected.value,
        onValueChange = {
          setQuery(it)
          selected.value = it
          expanded.value = true
        },
        label = { DropdownFieldLabel(this@EditAddressFragment, label)() },
        singleLine = true,
        trailingIcon = { IconButton(onClick = ToggleExpandedAction(this@EditAddressFragment, expanded)) { DropdownArrowIcon(this@EditAddressFragment)() } },
        modifier = Modifier.fillMaxWidth().onGloballyPositioned(CoordinatesSizeSetter(size)).semantics { contentDescription = name },
      )
      // The menu shows only while expanded and with at least one match.
      DropdownMenu(
        expanded = expanded.value && matching.isNotEmpty(),
        onDismissRequest = ResetBooleanState(expanded),
        modifier = Modifier.width(with(LocalDensity.current) { size.value.width.toDp() }),
      ) {
        DropdownItemsContent(matching, selected, expanded, query, this@EditAddressFragment)(this)
      }
    }
  }

  /**
   * An id never set up gets an untranslated label state, stored for later calls.
   */
  private fun label(id: Int) = labels[id] ?: mutableStateOf(getString(id)).also { labels[id] = it }

  /** Saves the address to the profile on the server, then keeps it for checkout too. */
  fun submitBillingOnline(billing: Billing, firstName: String, lastName: String, company: String, country: String,
                          address1: String, address2: String, city: String, state: String, postcode: String) {
    val context = requireContext()
    // The shipping address is built from the same fields as the billing one.
    val shipping = Shipping(firstName, lastName, company, address1, address2, city, state, postcode, country)
    val body = hashMapOf<String, Any>("billing" to billing, "shipping" to shipping)
    val url = apiData.getDefaultData(context).api_version_info?.api_ams_wc_post_update_user_profile?.apiUrl ?: ""
    val login = apiData.getLoginData(context)
    // Uses the login's token type, or "Bearer" when it is missing; without an access token the
    // header is empty.
    val token = if (login?.access_token.isNullOrEmpty()) "" else "${login?.token_type ?: "Bearer"} ${login?.access_token}"
    viewLifecycleOwner.lifecycleScope.launch {
      // safeApiCall returns failures as Result.Failure instead of throwing, so both branches below
      // are reached.
      when (val result = BaseRepository.safeApiCall { UpdateBillingCall(BillingRepository(ApiClient.create(context)), url, token, body)() }) {
        is Result.Success -> {
          // Only after success is the returned profile stored and the address kept, which also
          // closes the screen.
          apiData.saveUserProfile(context, Gson().toJson(result.value))
          keep(billing, shipping)
          Toast.makeText(context, R.string.address_saved_profile, Toast.LENGTH_SHORT).show()
        }
        is Result.Failure -> HtmlHelper.showError(result.errorBody?.message ?: getString(R.string.account_failed), ToastOnAddedAction(this@EditAddressFragment))
      }
    }
  }

  /** Keeps the address on the phone for checkout only. */
  fun submitBillingOffline(billing: Billing, firstName: String, lastName: String, company: String, country: String,
                           address1: String, address2: String, city: String, state: String, postcode: String) {
    keep(billing, Shipping(firstName, lastName, company, address1, address2, city, state, postcode, country))
  }

  /**
   * Both addresses are stored before the back stack is popped; popping closes this screen.
   */
  private fun keep(billing: Billing, shipping: Shipping) {
    apiData.saveBilling(requireContext(), billing)
    apiData.saveShipping(requireContext(), shipping)
    parentFragmentManager.popBackStack()
  }

  companion object {
    const val STABLE = 0
  }
}
