package app.productdetail

import app.dpa.android.BaseApplication
import app.dpa.android.R
import app.ui.adapters.PurchaseDetailsCallback
import app.ui.adapters.PurchaseUpdateListener
import theme.Translator

/** The store's answer for the product's in-app id: when it sells it, the purchase button shows. */
@Suppress("FunctionName")
fun ProductQueryCallback(fragment: ProductDetailFragment, productIds: String) =
    PurchaseUpdateListener((fragment.requireApplication() as BaseApplication).getBillingManager(), productIds, PurchaseDetailsCallback { details ->
      if (fragment.view != null) Translator.translate(fragment.getString(R.string.buy_product)) { fragment.showInAppPurchase(details, it) }
    })
