package app.productdetail

import androidx.fragment.app.Fragment
import app.dpa.android.R
import app.dpa.android.network.models.defaultData.DefaultData

/** The home dashboard, whose section headers open the product lists over it. */
class DashboardFragment : Fragment() {
  lateinit var defaultData: DefaultData

  fun openFragment(fragment: Fragment) {
    parentFragmentManager.beginTransaction().hide(this).add(R.id.container, fragment).addToBackStack(null).commit()
  }

  companion object {
    @JvmField val STABILITY = 0
  }
}
