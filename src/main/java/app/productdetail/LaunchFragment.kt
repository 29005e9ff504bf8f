package app.productdetail

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.dpa.android.ui.activities.MainActivity

/** The launch screen: the splash stays on MainActivity's cv_splash while the app's data loads. */
class LaunchFragment : Fragment() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val activity = requireActivity() as MainActivity
    activity.splashView.setContent { MainActivity.MlKitLanguageContent(activity, isLoading = true) }
  }
}
