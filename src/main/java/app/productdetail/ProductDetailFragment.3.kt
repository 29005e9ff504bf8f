package app.productdetail

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import app.dpa.android.R
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.asyncDashboard.Value
import app.dpa.android.network.models.cart.CartProductItem
import app.dpa.android.network.models.defaultData.DefaultData
import app.dpa.android.network.models.userProfile.Billing
import app.dpa.android.network.models.wishlist.AddWishList
import base.BaseFragment
import billing.ProductsCallback
import billing.PurchaseCallback
import cart.CartActionListener
import app.cart.ui.ComposeActions
import app.cart.ui.PostComposeState
import com.android.billingclient.api.SkuDetails
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import databinding.FragmentProductDetailBinding
import theme.AppTheme
import theme.IconUtils
import theme.ThemeConfig
import viewmodel.ProductViewModel
import viewmodel.ProfileStateViewModel
import wishlist.InventoryCallback
import java.lang.reflect.Type

class ProductDetailFragment : BaseFragment(), ComposeActions, InventoryCallback,
    PurchaseCallback, CartActionListener, ProductsCallback {

    var quantity = 0

    lateinit var defaultData: DefaultData

    fun updateCartQuantity(value: Value, count: Int) {
        ApiData.instance = ApiData.instance
                ?: ApiData()
        val cartItems = ApiData.getCartItems(requireContext())
        val position = if (value.type == "simple") {
            cartItems.indexOfFirst { it.id == value.id }
        } else {
            cartItems.indexOfFirst { it.variationId == value.id.toString() }
        }
        if (count == 0) {
            ApiData.instance = ApiData.instance
                    ?: ApiData()
            ApiData.removeCartItem(position, requireContext())
            getProductViewModel2().refresh()
        } else if (position >= 0) {
            ApiData.instance = ApiData.instance
                    ?: ApiData()
            val context = requireContext()
            val productId = value.id
            val quantityText = count.toString()
            val gson = Gson()
            val cartJson = context.getSharedPreferences("CMS_SHARED_PREFERENCES", 0)
                .getString("cart_products", "") ?: ""
            if (cartJson.isEmpty()) {
                Toast.makeText(
                    context,
                    context.resources.getString(R.string.error_updating_quantity),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                val type: Type = object : TypeToken<ArrayList<CartProductItem>>() {}.type
                val cartList: ArrayList<CartProductItem> = try {
                    gson.fromJson(cartJson, type)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ArrayList()
                }
                val index = if (value.type == "simple") {
                    cartList.indexOfFirst { it.id == productId }
                } else {
                    cartList.indexOfFirst { it.variationId == productId.toString() }
                }
                if (index >= 0) {
                    cartList[index].quantity = quantityText
                }
                val newList = gson.toJson(cartList)
                val editor = context.getSharedPreferences("CMS_SHARED_PREFERENCES", 0).edit()
                editor.putString("cart_products", newList)
                editor.apply()
            }
        } else {
            addToCart(value)
        }
        val cartManager = getProductViewModel()
        cartManager.loadCart(requireContext())
        getProductViewModel().refresh()
    }

    override fun updateItemStatus(
        id: String,
        callback: (Boolean) -> Unit,
        addToWishlist: Boolean
    ) {
        ApiData.instance = ApiData.instance
                ?: ApiData()
        val loginData = ApiData.getLoginData(requireContext())
        val accessToken = loginData?.access_token ?: ""
        if (accessToken.isNotEmpty()) {
            if (addToWishlist) {
                val bf: (result: Boolean) -> Unit = { result ->
                    callback(result)
                }
                val authorization = "Bearer "  + accessToken
                (getViewModel() as ProductViewModel).addToWishlist(defaultData.api_version_info?.api_ams_wc_post_wishlist_add?.apiUrl!!, AddWishList(id), authorization) { success -> bf(success) }
            }
            else {
                val cf: (result: Boolean) -> Unit = { result ->
                    callback(!result)
                }
                val authorization = "Bearer "  + accessToken
                (getViewModel() as ProductViewModel).removeFromWishlist(defaultData.api_version_info?.api_ams_wc_post_wishlist_remove?.apiUrl!!, AddWishList(id), authorization) { success -> cf(success) }
            }
        } else {
            callback(false)
            profileViewModel.reset()
            addFragment(LoginFragment())
        }
    }

    override fun onProductsChanged(list: MutableList<PostComposeState>?) {
    }

    private val profileViewModel: ProfileStateViewModel by activityViewModels()
    lateinit var skuDetails: SkuDetails

    fun setWishlistIcon(added: Boolean) {
        if (!added) {
            IconUtils.setIcon((getBinding() as FragmentProductDetailBinding).ivWishlist, R.drawable.ic_heart_product_details_unselected)
        } else {
            (getBinding() as FragmentProductDetailBinding).ivWishlist.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_heart_product_details_selected))
            (getBinding() as FragmentProductDetailBinding).ivWishlist.clearColorFilter()
        }
    }
    fun setTitleBarWishlistIcon(added: Boolean) {
        (getBinding() as FragmentProductDetailBinding).titleBar.apply {
            if (added) {
                ivWish?.clearColorFilter()
                ivWish?.setImageDrawable(resources.getDrawable(R.drawable.ic_wishlist_added))
            }
            else {
                IconUtils.setIcon(ivWish!!, R.drawable.img_wish)
            }
        }
    }

    var appAccountToken: String? = null
    fun startPurchase(skuDetails: SkuDetails, productId: String) {
        val jsonObject: HashMap<String, Any?> = HashMap()
        val bill: HashMap<String, String> = HashMap()
        val entity: MutableList<HashMap<String, Any>> = mutableListOf()
        ApiData.instance = ApiData.instance
                ?: ApiData()
        val shippingData = ApiData.getDefaultData(requireContext())
        val apiUrl = shippingData.api_version_info?.api_ams_wc_post_create_iap_order?.apiUrl!!
        ApiData.instance = ApiData.instance
                ?: ApiData()
        val paymentMethod = ApiData.getPaymentMethod(requireContext())
        ApiData.instance = ApiData.instance
                ?: ApiData()
        var billing: Billing? = ApiData.getBilling(requireContext())
        if (billing == null) {
            ApiData.instance = ApiData.instance
                    ?: ApiData()
            val profileData = ApiData.getUserProfile(requireContext())
            billing = profileData?.billing
        }

        billing?.apply {
            if (!address_1.isNullOrEmpty())
                bill["address_1"] = address_1.toString()
            if (!address_2.isNullOrEmpty())
                bill["address_2"] = address_2.toString()
            if (!city.isNullOrEmpty())
                bill["city"] = city.toString()
            if (!company.isNullOrEmpty())
                bill["company"] = company.toString()
            if (!country.isNullOrEmpty())
                bill["country"] = country.toString()
            if (!first_name.isNullOrEmpty())
                bill["first_name"] = first_name.toString()
            if (!last_name.isNullOrEmpty())
                bill["last_name"] = last_name.toString()
            if (!postcode.isNullOrEmpty())
                bill["postcode"] = postcode.toString()
            if (!state.isNullOrEmpty())
                bill["state"] = state.toString()
            if (!phone.isNullOrEmpty())
                bill["phone"] = phone.toString()
            if (!email.isNullOrEmpty())
                bill["email"] = email.toString()
        }
        val item = HashMap<String, Any>()
        item["product_id"] = productId
        item["quantity"] = 1
        entity.add(item)
        jsonObject["appAccountToken"] = appAccountToken
        jsonObject["product_id"] = productId
        jsonObject["customer_id"] = shippingData.user_id.toString()
        jsonObject["payment_method"] = paymentMethod?.id ?: ""
        jsonObject["payment_method_title"] = paymentMethod?.method_title ?: ""
        jsonObject["amount"] = skuDetails.priceAmountMicros / 1000000.0
        jsonObject["currency"] = skuDetails.priceCurrencyCode
        jsonObject["billing"] = bill
        jsonObject["line_items"] = entity
        jsonObject["coupon_lines"] = arrayListOf<String>()
        jsonObject["status"] = "completed"
        val meta: HashMap<String, Any> = HashMap()
        val metaArr:MutableList<HashMap<String, Any>> = mutableListOf()
        meta["key"] = "ams_iap_charged_amount"
        meta["value"] = skuDetails.originalPrice
        metaArr.add(meta)
        jsonObject["meta_data"] = metaArr

        ApiData.instance = ApiData.instance
                ?: ApiData()
        val loginData = ApiData.getLoginData(requireContext())
        (getViewModel() as ProductViewModel).createIapOrder(
            apiUrl,
            jsonObject,
            "${loginData?.token_type} ${loginData?.access_token}"
        )
        this.skuDetails = skuDetails

    }

    class WebViewTouchListener : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            when (event?.action) {
                MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_UP -> if (!v!!.hasFocus()) {
                    v.requestFocus()
                }
            }
            return false
        }
    }

    inner class UrlOverrideClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            request?.url?.let { url ->
                addFragment(WebPageFragment().apply {
                    arguments = Bundle().apply {
                        putString("url", url.toString())
                    }
                })
            }
            return true
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun loadDescriptionHtml(
        view: WebView,
        html: String
    ) {
        view.setOnTouchListener(WebViewTouchListener())
        val displayMetrics = DisplayMetrics()
        val width = displayMetrics.widthPixels/3 - 10
        // Drop everything enclosed in square brackets (shortcodes), keeping the rest of the text
        var newHtmlString = ""
        var bracketOpen = 0
        for (char in html) {
            if (char == '[')
                bracketOpen++
            else if (char == ']')
                bracketOpen--
            else {
                if (bracketOpen == 0)
                    newHtmlString += char
            }
        }

        val customFont = "<style>\n" +
                "                                                @font-face\n" +
                "                                                {\n" +
                "                                                    font-family: 'Poppins-Light';\n" +
                "                                                    src: local('Poppins-Light'),url('file:///android_asset/axiforma_regular.otf') format('opentype');\n" +
                "                                                    font-weight: normal;\n" +
                "                                                }\n" +
                "                                                \n" +
                "                                                a\n" +
                "                                                {\n" +
                "                                                    text-decoration:none !important;\n" +
                "                                                    color:blue !important;\n" +
                "                                                    \n" +
                "                                                }\n" +
                "                                                img\n" +
                "                                                {\n" +
                "                                                    max-width: 100%;\n" +
                "                                                    height: auto;\n" +
                "                                                }\n" +
                "                                                image\n" +
                "                                                {\n" +
                "                                                    max-width: 100%;\n" +
                "background-color: transparent;\n" +
                "                                                    height: auto;\n" +
                "                                                }\n" +
                "                                                object\n" +
                "                                                {\n" +
                "                                                    max-width: 100%;\n" +
                "                                                    height: auto;\n" +
                "                                                }\n" +
                "                                                video\n" +
                "                                                {\n" +
                "                                                    max-width:  100% !important;;\n" +
                "                                                    height: auto;\n" +
                "                                                }\n" +
                "                                                div\n" +
                "                                                {\n" +
                "                                                    max-width:  100% !important;;\n" +
                "                                                    height: auto;\n" +
                "                                                }\n" +
                "                                                table\n" +
                "                                                {\n" +
                "                                                    max-width: 100% !important;\n" +
                "                                                    height: auto;\n" +
                "                                                }\n" +
                "                                                tbody\n" +
                "                                                {\n" +
                "                                                    max-width: 100% !important;\n" +
                "                                                    height: auto;\n" +
                "                                                }\n" +
                "                                                td\n" +
                "                                                {\n" +
                "                                                    max-width: 100% !important;\n" +
                "                                                    height: auto;\n" +
                "                                                }\n" +
                "                                                iframe\n" +
                "                                                {\n" +
                "                                                    max-width: 100%;\n" +
                "                                                    width:100% !important;\n" +
                "                                                    \n" +
                "                                                }\n" +
                "                                                \n" +
                "                                                body\n" +
                "                                                {\n" +
                "                                                    font-family:Poppins-Light !important;font-size:14px !important;color: "+
                (if (ThemeConfig.themeMode == AppTheme.Mode.DARK)  "#ffffff" else "#1a1a1a")+
                ";background-color: transparent;\n" +
                "                                                    font-weight: normal !important;\n" +
                "                                                    letter-spacing: normal !important;\n" +
                "                                                    margin: 0;\n" +
                "                                                    \n" +
                "                                                }\n" +
                "                                                \n" +
                "                                                ul\n" +
                "                                                {\n" +
                "                                                    padding-left:15px!important\n" +
                "                                                    \n" +
                "                                                }\n" +
                "                                                </style>"

        view.settings.apply {
            javaScriptEnabled = true
        }
        view.apply {
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER
            setBackgroundColor(Color.TRANSPARENT)
        }

        var webViewContent = "$customFont <HTML><HEAD><meta name=\"viewport\" content=\"width=" + width + "px" +
                ", initial-scale=1.0, shrink-to-fit=no\"></HEAD><BODY>"
        webViewContent += newHtmlString
        webViewContent += "</BODY></HTML>"
        Log.i("Base Library", webViewContent)
        view.loadDataWithBaseURL(
            null,
            webViewContent,
            "text/html",
            "UTF-8",
            null
        )
        view.webViewClient = UrlOverrideClient()
    }

}
