package app.productdetail

import androidx.fragment.app.Fragment

/** The logged-in user's account. Its content comes with its own job. */
class AccountFragment : Fragment()
