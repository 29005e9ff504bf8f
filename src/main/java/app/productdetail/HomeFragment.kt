package app.productdetail

import androidx.fragment.app.Fragment

/** The home screen that MainActivity.showHomeFragment puts in the container. */
class HomeFragment : Fragment()
