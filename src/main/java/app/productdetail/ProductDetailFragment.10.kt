package app.productdetail

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import app.cart.ui.CartActionListener as CartUiActionListener
import app.cart.ui.ComposeActions
import app.cart.CartActionListener
import app.cart.ActionListener
import app.dpa.android.R
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.asyncDashboard.Value
import app.dpa.android.network.models.defaultData.DefaultData
import app.dpa.android.network.models.iap.IAPModel
import app.dpa.android.ui.activities.HomeActivity
import app.cart.ui.ContentHost
import com.android.billingclient.api.Purchase
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ProductDetailFragment : BaseFragment(), ComposeActions, ContentHost,
    CartActionListener, CartUiActionListener, ActionListener {
    lateinit var defaultData: DefaultData
    private val startTime: Long = 0
    private val clickIntervalMillis: Long = 1000L // 1 second
    private var inWishlist = false
    private var fromArgs = false


    override fun onTitleBarClick(action: AMSTitleBar.TitleBarAction?) {
        if (action == AMSTitleBar.TitleBarAction.CART) {
            navigateTo(RewardsFragment())
        }else if (action == AMSTitleBar.TitleBarAction.WISH) {
            if (CartUtils.isConnected(requireContext())) {

                // Variable products are stored in the wishlist under their parent id
                val itemId = if ((viewModelState() as ProductDetailState).product.type != "simple") {
                    // A parent_id of null or 0 means the product has no parent, so its own id is
                    // used. For example, id 42 with parent_id 0 gives "42", and parent_id 10 gives
                    // "10".
                    if ((viewModelState() as ProductDetailState).product.parent_id == null || (viewModelState() as ProductDetailState).product.parent_id == 0) {
                        "${(viewModelState() as ProductDetailState).product.id}"
                    } else {
                        "${(viewModelState() as ProductDetailState).product.parent_id}"
                    }
                } else {
                    "${(viewModelState() as ProductDetailState).product.id}"
                }

                // inWishlist flips only when the update reports success, so a failed call leaves
                // the icon state unchanged.
                if (inWishlist) {
                    updateItemStatus(itemId,
                        callback = { success ->
                            if (success) {
                                inWishlist = false
                            }
                        },
                        false)
                } else {
                    updateItemStatus(itemId,
                        callback = { success ->
                            if (success) {
                                inWishlist = true
                            }
                        },
                        true)
                }

            } else {
                AMSSocialFragment.showError(
                    getString(R.string.network_offline)
                ) {
                    Toast.makeText(requireContext(),
                        it, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }


    override fun onConnectivityChanged(connected: Boolean) {
    }

    override fun loadCategory(id: String, callback: ((Any?) -> Unit)?) {
        // no-op
    }

    override fun showProductContent() {

        requireBinding().ivNoInternet.visibility = View.GONE
        requireBinding().nestedScrollView.visibility = View.VISIBLE

        if (fromArgs) {
            // Without arguments nothing is fetched, and a missing "product_id" falls back to 0.
            arguments?.let { bundle ->
                fetchProductDetails(bundle.getInt("product_id", 0))
            }
        }
        else {
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            // The singleton is created on first use. The selected item's data must be a Value, or
            // the cast throws.
            val apiData = ApiData.instance!!
            fetchProductDetails((apiData.selectedItem().data as Value).id)
        }

        val scrollBounds = Rect()
        // getLocalVisibleRect is true while any part of mainView is on screen. In that case the
        // floating cart and wishlist buttons replace the title bar. Otherwise the bar comes back
        // with a status height of 100.
        val isVisible = requireBinding().mainView.getLocalVisibleRect(scrollBounds)

        if (isVisible) {
            requireBinding().titleBar.setStatusHeight(0f)
            requireBinding().titleBar.setBarVisibility(View.GONE)
            requireBinding().clCart.visibility = View.VISIBLE
            // The wishlist card needs both the global flag and the theme's detail-page setting.
            requireBinding().clWishlist.setCardVisible(CartUtils.showWishlist && defaultData.theme?.app_settings?.product_settings?.enable_wishlist_on_detail_page.isEnabled())
        } else {
            requireBinding().clCart.visibility = View.GONE
            requireBinding().clBack.visibility = View.GONE
            requireBinding().clWishlist.visibility = View.GONE
            requireBinding().titleBar.setStatusHeight(100f)
            requireBinding().titleBar.setBarVisibility(View.VISIBLE)
        }
    }

    override fun showOfflineState() {
        requireBinding().ivNoInternet.visibility = View.VISIBLE
        requireBinding().ivNoInternet.setImageResource(ColorHelper.offlineImageRes())
        requireBinding().nestedScrollView.visibility = View.GONE
        requireBinding().clCart.visibility = View.GONE
        requireBinding().clBack.visibility = View.GONE
        requireBinding().clWishlist.visibility = View.GONE
        requireBinding().titleBar.setStatusHeight(100f)
        requireBinding().titleBar.setBarVisibility(View.VISIBLE)
        // A product opened from arguments acts as a root screen, so it shows the menu button or
        // none instead of back.
        if (fromArgs) {
            // The cast requires the host activity to be a HomeActivity.
            if ((requireActivity() as HomeActivity).isMenuEnabled()) {
                requireBinding().titleBar.setLeftButton(AMSTitleBar.LeftButtonType.MENU)
            } else {
                requireBinding().titleBar.setLeftButton(AMSTitleBar.LeftButtonType.NONE)
            }
        } else {
            requireBinding().titleBar.setLeftButton(AMSTitleBar.LeftButtonType.BACK)
        }
    }

    override fun onHidden() {
    }

    override fun clearList() {
    }


    override fun checkIap(iapId: String?, callback: ((Boolean) -> Unit)?) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - startTime < clickIntervalMillis) {
            // Ignore interactions if the time interval has not passed
            return
        }
        // Status 1 means IAP is enabled. Any null along the chain counts as disabled.
        val iaPstatus = defaultData.theme?.subscription_add_ons?.iap?.data?.android?.status == 1
        CoroutineScope(Dispatchers.IO).launch(block = CheckIapCoroutine(iaPstatus, this, iapId, callback))
    }

    inner class UrlOverrideClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            request?.url?.let { url ->
                val webLinkFragment = WebLinkFragment()
                val bundle = Bundle()
                bundle.putString("url", url.toString())
                webLinkFragment.arguments = bundle
                this@ProductDetailFragment.navigateTo(webLinkFragment)
            }
            // Returning true stops the WebView from loading any link itself, so every link opens
            // in a WebLinkFragment instead. A request with no URL is also consumed, so nothing
            // loads.
            return true
        }
    }


    override fun onPurchaseUpdated(purchase: Purchase) {
        // Only completed purchases are handled; pending and other states are ignored.
        when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> {
                val iapId: String = "${(viewModelState() as ProductDetailState).product.id}"
                val packageName: String = requireContext().getPackageName()
                val purchaseToken: String = purchase.purchaseToken

                val iapRequest = IAPModel(packageName,purchaseToken,iapId)

                if (iapId.isNotEmpty()) {
                    val productState = viewModelState() as ProductDetailState
                    // The !! throws when the verify-purchase URL is absent from defaultData.
                    productState.viewModelScope.launch(block = VerifyIapPurchaseCoroutine(productState,
                        defaultData.api_version_info?.api_ams_wc_post_verify_purchase?.getApiUrl()!!,iapRequest
                    ))
                }
                (viewModelState() as ProductDetailState).purchaseResult.observe(viewLifecycleOwner,
                    PurchaseUpdateObserver(this))


            }
        }
    }
}
