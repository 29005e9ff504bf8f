/*
 * Checks the billing address form fields in a fixed order. Once all of them pass, it turns the
 * entered country and state names into codes, builds a Billing record and hands it to the fragment
 * for submission. Each check reads the shared MutableState fields, and the first failure shows its
 * message through HtmlHelper and stops. Before submission, the ship-to-destination setting from
 * the fragment's settings list is copied into the shared ApiData instance. Whether the fragment
 * submits online or offline depends on checkout mode, a stored login flag and whether the address
 * is new.
 */
package app.productdetail

import android.util.Patterns
import androidx.compose.runtime.MutableState
import app.dpa.android.R
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.userProfile.Billing
import app.utils.HtmlHelper

class BillingFormValidator(
  private val firstName: MutableState<String>,
  private val fragment: EditAddressFragment,
  private val lastName: MutableState<String>,
  private val email: MutableState<String>,
  private val phone: MutableState<String>,
  private val country: MutableState<String>,
  private val address1: MutableState<String>,
  private val city: MutableState<String>,
  private val state: MutableState<String>,
  private val zipcode: MutableState<String>,
  private val company: MutableState<String>,
  private val address2: MutableState<String>,
) : () -> Unit {
  override fun invoke() {
    // Only the first failing check reports, because each branch returns. With an empty last name
    // and a malformed email, just the last-name message appears.
    if (firstName.value.isEmpty()) {
      val errorMessage = fragment.getString(R.string.first_name)
      val target = FirstNameError(fragment)
      HtmlHelper.showError(errorMessage, target)
      return
    }
    if (lastName.value.isEmpty()) {
      val errorMessage = fragment.getString(R.string.last_name)
      val target = LastNameError(fragment)
      HtmlHelper.showError(errorMessage, target)
      return
    }
    if (email.value.isEmpty()) {
      val errorMessage = fragment.getString(R.string.email_empty)
      val target = EmailEmptyError(fragment)
      HtmlHelper.showError(errorMessage, target)
      return
    }
    // The email is trimmed before matching, so surrounding spaces still pass the pattern check.
    // The empty check above reads the untrimmed text.
    if (!Patterns.EMAIL_ADDRESS.matcher(email.value.trim()).matches()) {
      val errorMessage = fragment.getString(R.string._valid_email)
      val target = InvalidEmailError(fragment)
      HtmlHelper.showError(errorMessage, target)
      return
    }
    if (phone.value.isEmpty()) {
      val errorMessage = fragment.getString(R.string.enter_phonenumber)
      val target = PhoneEmptyError(fragment)
      HtmlHelper.showError(errorMessage, target)
      return
    }
    // Length is counted in characters of the untrimmed text and the range is inclusive: 6 and 14
    // pass, while 5 or 15 fail.
    if ((phone.value?.length ?: 0) !in 6..14) {
      val errorMessage = fragment.getString(R.string.valid_phone_number)
      val target = InvalidPhoneError(fragment)
      HtmlHelper.showError(errorMessage, target)
      return
    }
    if (country.value.isEmpty()) {
      val errorMessage = fragment.getString(R.string.billing_country)
      val target = CountryEmptyError(fragment)
      HtmlHelper.showError(errorMessage, target)
      return
    }
    if (address1.value.isEmpty()) {
      val errorMessage = fragment.getString(R.string.billing_address)
      val target = AddressEmptyError(fragment)
      HtmlHelper.showError(errorMessage, target)
      return
    }
    if (city.value.isEmpty()) {
      val errorMessage = fragment.getString(R.string.blilling_city)
      val target = CityEmptyError(fragment)
      HtmlHelper.showError(errorMessage, target)
      return
    }
    if (state.value.isEmpty()) {
      val errorMessage = fragment.getString(R.string.billing_state)
      val target = StateEmptyError(fragment)
      HtmlHelper.showError(errorMessage, target)
      return
    }
    if (zipcode.value.isEmpty()) {
      val errorMessage = fragment.getString(R.string.billing_zipcode)
      val target = ZipcodeEmptyError(fragment)
      HtmlHelper.showError(errorMessage, target)
      return
    }
    // Map the entered country and state names to their codes
    var _countryCode = country.value.trim().toString()
    // These trimmed values stay as the codes when no matching country or state is found below.
    var _billingState = state.value.trim().toString()
    // Creates the shared ApiData instance if none exists yet; the same guard repeats before each
    // write to it below.
    if (ApiData.instance == null) {
      ApiData.instance = ApiData()
    }
    val context = fragment.requireContext()
    val countryList = ApiData.getCountries(context)
    // Matches the untrimmed country text against country names, ignoring case. For example,
    // entering "germany" picks the entry named "Germany" and takes its code, and that entry's
    // states are then searched the same way for the state name. Only the first match is used.
    val countrylist = countryList.filter { it.name.equals(country.value, ignoreCase = true) }
    if (countrylist.isNotEmpty()) {
      _countryCode = countrylist[0].code
      val statelist = countrylist[0].states.filter {
        it.name.equals(state.value, ignoreCase = true)
      }
      if (statelist.isNotEmpty()) {
        _billingState = statelist[0].code
      }
    }
    val _firstName = firstName.value.trim().toString()
    val _lastName = lastName.value.trim().toString()
    val _companyName = company.value.trim().toString()
    val _email = email.value.trim().toString()
    val _phoneNumber = phone.value.trim().toString()
    val _address1 = address1.value.trim().toString()
    val _address2 = address2.value.trim().toString()
    val _city = city.value.trim().toString()
    val _zipCode = zipcode.value.trim().toString()
    // When the fragment has no settings list, nothing is built, stored or submitted; only
    // validation has run.
    if (fragment.settingsList != null) {
      val countryList = fragment.mainCountriesList
      // A second lookup against the fragment's own country list compares names with the current
      // _countryCode and _billingState. It replaces them only when a name there equals what the
      // first lookup left.
      val countrylist = countryList.filter {
        it.name.equals(_countryCode, ignoreCase = true)
      }
      if (countrylist.isNotEmpty()) {
        _countryCode = countrylist[0].code
        val statelist = countrylist[0].states.filter {
          it.name.equals(_billingState, ignoreCase = true)
        }
        if (statelist.isNotEmpty()) {
          _billingState = statelist[0].code
        }
      }
      val billing = Billing(
        address_1 = _address1,
        address_2 = _address2,
        city = _city,
        company = _companyName,
        country = _countryCode,
        email = _email,
        first_name = _firstName,
        last_name = _lastName,
        phone = _phoneNumber,
        postcode = _zipCode,
        state = _billingState,
      )
      val settingsData = fragment.settingsList!!
      // Only the first setting with this id counts; if none exists, the ApiData shipping flags are
      // left untouched.
      val settingsList = settingsData.filter {
        it.id == "woocommerce_ship_to_destination"
      }
      if (settingsList.isNotEmpty()) {
        try {
          val setting = settingsList[0].value.toString()
          // "shipping" sets shipToShipping and "billing" clears it. Any other text sets
          // shipToOtherDestination instead and leaves shipToShipping as it was.
          if (setting.equals("shipping", ignoreCase = true)) {
            if (ApiData.instance == null) {
              ApiData.instance = ApiData()
            }
            ApiData.instance?.shipToShipping = true
          } else if (setting.equals("billing", ignoreCase = true)) {
            if (ApiData.instance == null) {
              ApiData.instance = ApiData()
            }
            ApiData.instance?.shipToShipping = false
          } else {
            if (ApiData.instance == null) {
              ApiData.instance = ApiData()
            }
            ApiData.instance?.shipToOtherDestination = true
          }
        } catch (e: Exception) {
          e.printStackTrace()
          // If reading the setting throws, the code falls back to the other-destination flag, the
          // same as for unknown text.
          if (ApiData.instance == null) {
            ApiData.instance = ApiData()
          }
          ApiData.instance?.shipToOtherDestination = true
        }
      }
      // Outside checkout, the billing is always sent online. In checkout it goes online only for a
      // logged-in user adding a new address, and offline otherwise.
      if (fragment.isCheckout) {
        val context = fragment.requireContext()
        // Mode 0 is Context.MODE_PRIVATE. A missing isLoggedIn key reads as false, so the address
        // is then submitted offline.
        val preferences = context.getSharedPreferences("CMS_SHARED_PREFERENCES", 0)
        val isLoggedIn = preferences.getBoolean("isLoggedIn", false)
        if (isLoggedIn) {
          if (fragment.isNewAddress) {
            fragment.submitBillingOnline(
              billing,
              _firstName,
              _lastName,
              _companyName,
              _countryCode,
              _address1,
              _address2,
              _city,
              _billingState,
              _zipCode,
            )
          } else {
            fragment.submitBillingOffline(
              billing,
              _firstName,
              _lastName,
              _companyName,
              _countryCode,
              _address1,
              _address2,
              _city,
              _billingState,
              _zipCode,
            )
          }
        } else {
          fragment.submitBillingOffline(
            billing,
            _firstName,
            _lastName,
            _companyName,
            _countryCode,
            _address1,
            _address2,
            _city,
            _billingState,
            _zipCode,
          )
        }
      } else {
        fragment.submitBillingOnline(
          billing,
          _firstName,
          _lastName,
          _companyName,
          _countryCode,
          _address1,
          _address2,
          _city,
          _billingState,
          _zipCode,
        )
      }
    }
  }
}
