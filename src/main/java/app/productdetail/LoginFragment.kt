package app.productdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.base.BaseRepository
import app.dpa.android.R
import app.dpa.android.network.models.login.LoginData
import app.dpa.android.network.models.login.VerifyUserData
import app.dpa.android.network.models.userProfile.UserProfileData
import app.network.Result
import app.repository.CartApiRepository
import app.repository.ForgotPasswordRepository
import app.repository.UserRegistrar
import app.repository.UserVerifier
import com.google.gson.Gson
import kotlinx.coroutines.launch
import ui.viewmodel.ForgotPasswordContinuation
import ui.viewmodel.ForgotPasswordViewModel
import ui.viewmodel.UserAuthViewModel
import ui.viewmodel.getUserAuthCookies
import ui.viewmodel.getUserProfile
import ui.viewmodel.performLogin

/**
 * Log in or register, the email first: the server checks it (verify user); a known account logs in
 * with its password or asks for a reset mail, an unknown one is registered with the password given.
 * Signed in, the token goes into ApiData, the auth cookies and the profile are fetched and kept, and
 * the screen under this one (or the account) shows.
 */
class LoginFragment : AMSSocialFragment() {
  private val viewModel: UserAuthViewModel by viewModels {
    viewModelFactory { initializer { UserAuthViewModel(CartApiRepository(api), requireActivity().application) } }
  }
  private val forgotPasswordViewModel: ForgotPasswordViewModel by viewModels {
    viewModelFactory { initializer { ForgotPasswordViewModel(ForgotPasswordRepository(api)) } }
  }
  private lateinit var email: EditText
  private lateinit var password: EditText
  private lateinit var info: TextView
  private lateinit var message: TextView
  private lateinit var error: TextView

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
      inflater.inflate(R.layout.fragment_login, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    email = view.findViewById(R.id.et_email)!!
    password = view.findViewById(R.id.et_password)!!
    info = view.findViewById(R.id.tv_login_info)!!
    message = view.findViewById(R.id.tv_message)!!
    error = view.findViewById(R.id.tv_error)!!
    val urls = endpoints
    click(R.id.btn_continue) {
      viewModel.verifyUserResult.value =
          BaseRepository.safeApiCall { UserVerifier(viewModel.repository, urls?.api_ams_wc_post_verify_user?.apiUrl ?: "", email())() }
    }
    click(R.id.btn_login) {
      viewModel.performLogin(urls?.api_ams_wc_post_login?.apiUrl ?: "",
          hashMapOf("username" to email(), "password" to password.text.toString()))
    }
    click(R.id.btn_register) {
      viewModel.socialLoginResult.value = BaseRepository.safeApiCall {
        UserRegistrar(viewModel.repository, urls?.api_ams_wc_post_register?.apiUrl ?: "", email(), password.text.toString())()
      }
    }
    click(R.id.tv_forgot_password) {
      ForgotPasswordContinuation(forgotPasswordViewModel, urls?.api_ams_wc_post_forgot_password?.apiUrl ?: "", email()).execute()
    }
    viewModel.verifyUserResult.observe(viewLifecycleOwner) { showVerified(view, it) }
    viewModel.loginResult.observe(viewLifecycleOwner) { signedIn(it) }
    viewModel.socialLoginResult.observe(viewLifecycleOwner) { signedIn(it) }
    viewModel.userProfileResult.observe(viewLifecycleOwner) { it?.let { profileLoaded(it) } }
    forgotPasswordViewModel.forgotPasswordLiveData.observe(viewLifecycleOwner) { result ->
      when (result) {
        is Result.Success -> showMessage(message, result.value.message ?: "")
        is Result.Failure -> showFailure(error, result)
        null -> {}
      }
    }
  }

  private fun email() = email.text.toString().trim()

  /** A tap clears the last messages and runs the call. */
  private fun click(id: Int, call: suspend () -> Unit) {
    requireView().findViewById<View>(id)!!.setOnClickListener {
      message.visibility = View.GONE
      error.visibility = View.GONE
      viewLifecycleOwner.lifecycleScope.launch { call() }
    }
  }

  /** A known account asks for its password to log in; an unknown email (404) for one to register. */
  private fun showVerified(view: View, result: Result<VerifyUserData>) {
    if (result is Result.Failure && result.errorCode != 404) {
      showFailure(error, result)
      return
    }
    val known = result is Result.Success
    password.visibility = View.VISIBLE
    view.findViewById<View>(R.id.btn_login)!!.visibility = if (known) View.VISIBLE else View.GONE
    view.findViewById<View>(R.id.tv_forgot_password)!!.visibility = if (known) View.VISIBLE else View.GONE
    view.findViewById<View>(R.id.btn_register)!!.visibility = if (known) View.GONE else View.VISIBLE
    showMessage(info, getString(if (known) R.string.login_known else R.string.login_unknown))
  }

  /** Logged in or registered: the token is kept, then the auth cookies and the profile are fetched. */
  private fun signedIn(result: Result<LoginData>) {
    when (result) {
      is Result.Success -> {
        apiData.saveLoginData(requireContext(), result.value)
        val token = authorization()
        viewLifecycleOwner.lifecycleScope.launch {
          viewModel.getUserAuthCookies(endpoints?.api_ams_wc_get_auth_cookies?.apiUrl ?: "", token)
          viewModel.getUserProfile(endpoints?.api_ams_wc_get_user_profile?.apiUrl ?: "", token)
        }
      }
      is Result.Failure -> showFailure(error, result)
    }
  }

  /** The profile and its wishlist are kept; then this screen closes. */
  private fun profileLoaded(result: Result<UserProfileData>) {
    if (result is Result.Success) {
      apiData.saveUserProfile(requireContext(), Gson().toJson(result.value))
      result.value.ams_wishlist?.let { apiData.saveWishlist(requireContext(), it) }
    }
    if (parentFragmentManager.backStackEntryCount > 0) parentFragmentManager.popBackStack() else showAccountScreen()
  }
}
