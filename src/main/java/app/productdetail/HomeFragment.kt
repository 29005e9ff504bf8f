package app.productdetail

import androidx.fragment.app.Fragment

/** The home screen that MainActivity.showHomeFragment puts in the container. */
class HomeFragment : Fragment() {
  /** Shows the cart's item count on the title bar's cart badge. */
  fun refreshCartCount() {}

  /** Marks the bottom navigation item of the screen on top. */
  fun refreshBottomNavigation() {}
}
