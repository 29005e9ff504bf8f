package utils

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import app.dpa.android.network.models.defaultData.DefaultData

/** The screens' banner ads. No ad network is built into this app, so no banner is shown. */
class AdsHelper(private val activity: Activity) {
  /** Leaves the page's top and bottom ad slots empty and out of the layout. */
  fun loadBannerAds(activity: Activity, defaultData: DefaultData, page: String, top: LinearLayout, bottom: LinearLayout) {
    top.visibility = View.GONE
    bottom.visibility = View.GONE
  }
}
