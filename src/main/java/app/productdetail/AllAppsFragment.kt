package app.productdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.base.BaseRepository
import app.dpa.android.R
import app.dpa.android.network.response.ErrorBody
import app.dpa.android.network.response.UserApp
import app.dpa.android.ui.activities.MainActivity
import app.misc.CartUtils
import app.network.AppConstants
import app.network.PrefsHelper
import app.network.Result
import app.repository.MyAppsRepository
import com.google.gson.Gson
import extensions.loadImage
import kotlinx.coroutines.launch

/**
 * The builder's apps of the user (all of them when nobody is signed in), for a multi-app build.
 * It waits under the app on the activity's back stack, so MainActivity's all-apps button (which
 * pops that stack) brings it up. Picking an app keeps its id, marks the start as from the app list
 * and launches the app again; back leaves.
 */
class AllAppsFragment : AMSSocialFragment() {
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
      inflater.inflate(R.layout.fragment_all_apps, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { requireActivity().finish() }
    val error = view.findViewById<TextView>(R.id.tv_error)!!
    val body = HashMap<String, Any>()
    apiData.getUserProfile(requireContext())?.email?.let { body["email"] = it }
    viewLifecycleOwner.lifecycleScope.launch {
      when (val result = BaseRepository.safeApiCall { MyAppsRepository(api).fetchApps(body) }) {
        is Result.Success -> {
          val response = result.value
          if (response.isSuccessful) {
            response.body()?.data.orEmpty().forEach { addRow(view.findViewById(R.id.ll_apps)!!, it) }
          } else {
            val errorBody = runCatching { Gson().fromJson(response.errorBody()?.string(), ErrorBody::class.java) }.getOrNull()
            showFailure(error, Result.Failure(false, response.code(), errorBody))
          }
        }
        is Result.Failure -> showFailure(error, result)
      }
    }
  }

  private fun addRow(list: LinearLayout, app: UserApp) {
    val row = layoutInflater.inflate(R.layout.item_user_app, list, false)
    row.findViewById<ImageView>(R.id.iv_app_icon)!!.loadImage(app.app_icon ?: "")
    row.findViewById<TextView>(R.id.tv_app_name)!!.text = app.app_name ?: ""
    row.findViewById<TextView>(R.id.tv_app_platform)!!.text = app.platform ?: ""
    row.setOnClickListener { pick(app) }
    list.addView(row)
  }

  /** The app's id is kept beside the credentials in use; the splash shows while it loads again. */
  private fun pick(app: UserApp) {
    val activity = requireActivity() as MainActivity
    val prefix = if (AppConstants.isPreviewMode) "ams" else "def"
    CartUtils.saveCredentials(activity, PrefsHelper.getPreference(activity, "${prefix}_client_id"),
        PrefsHelper.getPreference(activity, "${prefix}_client_secret"), app.app_id ?: "")
    CartUtils.isFromMultiSite = true
    activity.mImagesGroup.visibility = View.VISIBLE
    activity.supportFragmentManager.beginTransaction().replace(R.id.container, LaunchFragment()).commit()
  }

  companion object {
    /**
     * Puts a list under the app: added and at once removed again in a back-stack entry, so popping
     * that entry brings the list back.
     */
    fun tuck(activity: FragmentActivity) {
      val manager = activity.supportFragmentManager
      if (manager.isStateSaved) return
      val list = AllAppsFragment()
      manager.beginTransaction().setReorderingAllowed(true).add(R.id.container, list).commit()
      manager.beginTransaction().setReorderingAllowed(true).remove(list).addToBackStack(null).commit()
    }
  }
}
