package app.productdetail

import android.os.Handler
import android.os.Looper
import app.dpa.android.R
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import theme.Translator

/** The store's answer for the product's in-app id: when it sells it, the purchase button shows. */
class ProductQueryCallback(private val fragment: ProductDetailFragment, private val productIds: String) : SkuDetailsResponseListener {
  override fun onSkuDetailsResponse(result: BillingResult, details: MutableList<SkuDetails>?) {
    val item = details?.firstOrNull { it.sku == productIds }
    if (result.responseCode != BillingClient.BillingResponseCode.OK || item == null) return
    Handler(Looper.getMainLooper()).post {
      if (fragment.view == null) return@post
      Translator.translate(fragment.getString(R.string.buy_product)) { fragment.showInAppPurchase(item, it) }
    }
  }
}
