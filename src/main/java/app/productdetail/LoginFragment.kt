package app.productdetail

import androidx.fragment.app.Fragment

/** The login screen that screens open for a signed-in-only action. */
class LoginFragment : Fragment()
