package app.productdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dpa.android.R

/** The account screen while logged out: why to sign in, and the way to the log-in screen. */
class SignInPromptFragment : AMSSocialFragment() {
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
      inflater.inflate(R.layout.fragment_sign_in_prompt, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    view.findViewById<View>(R.id.btn_sign_in)!!.setOnClickListener { open(LoginFragment()) }
  }

  /** Back here signed in (the log-in screen closed), the account takes this screen's place. */
  override fun onResume() {
    super.onResume()
    if (isLoggedIn(requireContext())) showAccountScreen()
  }
}
