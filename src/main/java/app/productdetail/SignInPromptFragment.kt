package app.productdetail

import androidx.fragment.app.Fragment

/** Asks a logged-out user to sign in. Its content comes with its own job. */
class SignInPromptFragment : Fragment()
