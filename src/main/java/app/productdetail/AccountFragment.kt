/*
 * Fills the account form at once from the profile kept in ApiData, then asks the server for the
 * profile again; every profile that arrives is saved and shown. Saving the profile runs its call
 * inside the tap and handles the Result there. Changing the password and deleting the account run
 * continuations, and their results come back through ProfileViewModel's live data, which is
 * observed here. Deleting the account or logging out clears the stored user and swaps in the
 * account screen that fits the session. Every button here except the wishlist and orders buttons
 * goes through click, which hides the last message and error first.
 */
package app.productdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.base.BaseRepository
import app.dpa.android.R
import app.dpa.android.network.models.userProfile.UserProfileData
import app.network.Result
import app.repository.AddressRepository
import app.repository.EditUserProfileCall
import app.repository.LogoutCall
import app.repository.MyAppsRepository
import app.repository.ProfileRepository
import com.google.gson.Gson
import kotlinx.coroutines.launch
import ui.viewmodel.AddressViewModel
import ui.viewmodel.ChangePasswordContinuation
import ui.viewmodel.DeleteUserContinuation
import ui.viewmodel.ProfileViewModel
import ui.viewmodel.UserProfileContinuation

/**
 * The signed-in user's account: the profile (kept in ApiData, loaded again from the server) and its
 * edit form, change password, delete the account with a reason, log out. Once the user is gone the
 * sign-in prompt takes this screen's place.
 */
class AccountFragment : AMSSocialFragment() {
  /**
   * Scoped to this fragment and built on the base class's api; its userProfileLiveData carries the
   * answer to the profile load started in onViewCreated.
   */
  private val addressViewModel: AddressViewModel by viewModels {
    viewModelFactory { initializer { AddressViewModel(AddressRepository(api)) } }
  }
  /**
   * Carries the answers to change password and delete account, which the continuations post to its
   * live data.
   */
  private val profileViewModel: ProfileViewModel by viewModels {
    viewModelFactory { initializer { ProfileViewModel(ProfileRepository(api)) } }
  }
  /**
   * Set in onViewCreated before any tap can happen; success texts go here and failures go to
   * error, and click hides both.
   */
  private lateinit var message: TextView
  private lateinit var error: TextView

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
      inflater.inflate(R.layout.fragment_account, container, false)

  /**
   * The cached profile is shown before the observers are registered and the load is launched, so
   * the form is filled even when offline; a later server answer overwrites it.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    message = view.findViewById(R.id.tv_message)!!
    error = view.findViewById(R.id.tv_error)!!
    // Read once for every handler below; when the default data has no endpoints, each URL falls
    // back to "".
    val urls = endpoints
    apiData.getUserProfile(requireContext())?.let { show(it) }
    // The live data may hold null before any load has answered; the null branch ignores that
    // value.
    addressViewModel.userProfileLiveData.observe(viewLifecycleOwner) { result ->
      when (result) {
        is Result.Success -> saveAndShow(result.value)
        is Result.Failure -> showFailure(error, result)
        null -> {}
      }
    }
    // On success both password fields are emptied; when the server sends no message, the message
    // view is still shown, with empty text.
    profileViewModel.changePasswordLiveData.observe(viewLifecycleOwner) { result ->
      when (result) {
        is Result.Success -> {
          text(R.id.et_old_password).setText("")
          text(R.id.et_new_password).setText("")
          showMessage(message, result.value.message ?: "")
        }
        is Result.Failure -> showFailure(error, result)
      }
    }
    // A deleted account ends the session in the same way as logging out.
    profileViewModel.deleteUserLiveData.observe(viewLifecycleOwner) { result ->
      when (result) {
        is Result.Success -> signedOut()
        is Result.Failure -> showFailure(error, result)
      }
    }
    // Launched in the view's lifecycle scope, so the load is cancelled when the view is destroyed.
    viewLifecycleOwner.lifecycleScope.launch {
      UserProfileContinuation(addressViewModel, urls?.api_ams_wc_get_user_profile?.apiUrl ?: "", authorization()).execute()
    }

    // Unlike the two continuations below, this call's Result is handled right here rather than
    // through live data.
    click(R.id.btn_save_profile) {
      val body = HashMap<String, Any>().apply {
        put("first_name", text(R.id.et_first_name).text.toString().trim())
        put("last_name", text(R.id.et_last_name).text.toString().trim())
        put("email", text(R.id.et_profile_email).text.toString().trim())
      }
      val url = urls?.api_ams_wc_post_update_user_profile?.apiUrl ?: ""
      // safeApiCall wraps the call, so a thrown network error comes back as Result.Failure instead
      // of escaping the coroutine.
      when (val result = BaseRepository.safeApiCall { EditUserProfileCall(ProfileRepository(api), url, authorization(), body)() }) {
        is Result.Success -> {
          saveAndShow(result.value)
          showMessage(message, getString(R.string.profile_saved))
        }
        is Result.Failure -> showFailure(error, result)
      }
    }
    // The passwords are sent as typed, without trimming, unlike the profile fields.
    click(R.id.btn_change_password) {
      val passwords = hashMapOf(
          "old_password" to text(R.id.et_old_password).text.toString(),
          "new_password" to text(R.id.et_new_password).text.toString())
      ChangePasswordContinuation(profileViewModel, urls?.api_ams_wc_post_change_password?.apiUrl ?: "", authorization(), passwords)
          .execute()
    }
    click(R.id.btn_delete_account) {
      val reasons = view.findViewById<RadioGroup>(R.id.rg_delete_reason)!!
      // With no radio checked, checkedRadioButtonId is -1, findViewById returns null, and so
      // reason is null.
      val reason = reasons.findViewById<RadioButton>(reasons.checkedRadioButtonId)?.text?.toString()
      if (reason == null) {
        showMessage(error, getString(R.string.delete_reason_needed))
      } else {
        DeleteUserContinuation(profileViewModel, urls?.api_ams_wc_delete_user?.apiUrl ?: "", authorization(), reason).execute()
      }
    }
    // Inside a HomeFragment the wishlist opens through that parent's open; otherwise it replaces
    // R.id.container and goes on the back stack.
    view.findViewById<View>(R.id.btn_wishlist)!!.setOnClickListener {
      (parentFragment as? HomeFragment)?.open(WishListFragment())
          ?: parentFragmentManager.beginTransaction().replace(R.id.container, WishListFragment()).addToBackStack(null).commit()
    }
    view.findViewById<View>(R.id.btn_my_orders)!!.setOnClickListener { MyOrdersFragment.show(this, MyOrdersFragment()) }
    // The server drops the token first (the call sends it), then the app forgets the user whatever
    // the answer, so logging out works offline too.
    click(R.id.btn_log_out) {
      BaseRepository.safeApiCall { LogoutCall(MyAppsRepository(api))() }
      signedOut()
    }
  }

  /**
   * Valid only while the view exists (requireView), and it throws if the layout lacks the id.
   */
  private fun text(id: Int) = requireView().findViewById<EditText>(id)!!

  /** A tap clears the last messages and runs the call. */
  private fun click(id: Int, call: suspend () -> Unit) {
    requireView().findViewById<View>(id)!!.setOnClickListener {
      message.visibility = View.GONE
      error.visibility = View.GONE
      // Each tap starts its own coroutine, so taps made before an answer arrives each run their
      // call.
      viewLifecycleOwner.lifecycleScope.launch { call() }
    }
  }

  private fun saveAndShow(profile: UserProfileData) {
    // Stored as Gson JSON, which is what getUserProfile reads back the next time this screen
    // opens.
    apiData.saveUserProfile(requireContext(), Gson().toJson(profile))
    show(profile)
  }

  private fun show(profile: UserProfileData) {
    val view = requireView()
    // The heading uses display_name, then username, then "" when both are null.
    view.findViewById<TextView>(R.id.tv_name)!!.text = profile.display_name ?: profile.username ?: ""
    view.findViewById<TextView>(R.id.tv_email)!!.text = profile.email ?: ""
    text(R.id.et_first_name).setText(profile.first_name ?: "")
    text(R.id.et_last_name).setText(profile.last_name ?: "")
    text(R.id.et_profile_email).setText(profile.email ?: "")
  }

  /**
   * Clears the stored user first, because showAccountScreen picks its screen from the isLoggedIn
   * preference at that moment.
   */
  private fun signedOut() {
    apiData.clearUser(requireContext())
    showAccountScreen()
  }
}
