package app.productdetail

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.dpa.android.R
import app.dpa.android.network.ApiData
import app.misc.LanguageTranslator
import app.network.ApiClient
import app.network.ApiService
import app.network.Result

/**
 * The account screens' base (the sign-in prompt, log in, the account, the user's apps): the store's
 * endpoints, the signed-in user's token, moving between these screens, and the error message that
 * the app's screens share.
 */
abstract class AMSSocialFragment : Fragment() {
  protected val apiData get() = ApiData.instance ?: ApiData().also { ApiData.instance = it }

  protected val api: ApiService by lazy { ApiClient.create(requireContext()) }

  protected val endpoints get() = apiData.getDefaultData(requireContext()).api_version_info

  /** The signed-in user's Authorization value ("Bearer <token>"), "" when logged out. */
  protected fun authorization(): String {
    val login = apiData.getLoginData(requireContext())
    return if (login?.access_token.isNullOrEmpty()) "" else "${login?.token_type ?: "Bearer"} ${login?.access_token}"
  }

  /** Shows another screen in this one's place; back returns here. */
  protected fun open(fragment: Fragment) {
    parentFragmentManager.beginTransaction().replace(id, fragment).addToBackStack(null).commit()
  }

  /** Puts the account screen that fits the session as it now is in this one's place. */
  protected fun showAccountScreen() {
    parentFragmentManager.beginTransaction().replace(id, accountScreen(requireContext())).commit()
  }

  /** A failed call's message: the server's own words, else the offline or the general one. */
  protected fun showFailure(view: TextView, failure: Result.Failure) {
    val message = failure.errorBody?.message
        ?: getString(if (failure.isNetworkError) R.string.account_offline else R.string.account_failed)
    showMessage(view, message)
  }

  protected fun showMessage(view: TextView, message: String) {
    showError(message) {
      view.text = it
      view.visibility = View.VISIBLE
    }
  }

  companion object {
    /** The shared error message: the text in the user's language, handed to show. */
    fun showError(message: String, show: (String) -> Unit) = LanguageTranslator.translate(message, show)

    fun isLoggedIn(context: Context) =
        context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).getBoolean("isLoggedIn", false)

    /** The account screen: the account when signed in, the sign-in prompt when not. */
    fun accountScreen(context: Context): Fragment = if (isLoggedIn(context)) AccountFragment() else SignInPromptFragment()
  }
}
