package utils

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.dpa.android.network.models.defaultData.DefaultData

/** Banner ads of a screen's placement (for example "product_cat") in its top and bottom slots. */
class AdsHelper(activity: Activity) {
  /** No ad network is built into this app: the slots stay empty and are collapsed. */
  fun loadBannerAds(activity: Activity, defaultData: DefaultData, placement: String, top: ViewGroup, bottom: ViewGroup) {
    top.removeAllViews()
    bottom.removeAllViews()
    top.visibility = View.GONE
    bottom.visibility = View.GONE
  }
}
