package app.productdetail

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.activityViewModels
import app.dpa.android.R
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.asyncDashboard.Value
import app.dpa.android.network.models.defaultData.DefaultData
import app.dpa.android.network.models.settings.SettingsData
import app.misc.HtmlHelper
import app.misc.ColorHelper
import app.misc.ThemeMode
import app.gradient.GradientColor
import app.gradient.ProgressConfigs
import app.ui.adapters.ProductImageAdapter
import app.ui.adapters.DashboardClickListener2
import app.ui.adapters.ProductActionListener
import app.base.BaseFragment
import app.interfaces.CartActionListener
import app.interfaces.StockFormatProvider
import app.titlebar.TitleBarListener
import app.callbacks.ActionListener
import app.callbacks.ProductListener
import app.databinding.ProductDetailBinding
import ui.viewmodel.CartViewModel
import ui.viewmodel.ProductDetailState
import java.util.ArrayList

class ProductDetailFragment : BaseFragment<ProductDetailState, ProductDetailBinding>(), CartActionListener,
    TitleBarListener, ActionListener, StockFormatProvider, ProductListener {

    val productViewModel: CartViewModel by activityViewModels()
    private var argsId: Long = 0
    private var colorPrimary: Long = 0
    private var colorSecondaryText: Long = 0
    private var colorBorder: Long = 0

    lateinit var defaultData: DefaultData
    var addCartHidden: Boolean = false
    var productImageAdapter: ProductImageAdapter? = null

    @SuppressLint("SetTextI18n")
    fun updateCartButton(value: Value) {
        var addToCart = true
        // A product counts as unavailable only when all three price fields are null or empty. One
        // non-empty field is enough to take the priced branch.
        val isUnavailable = value.price.isNullOrEmpty()
                && value.regular_price.isNullOrEmpty()
                && value.sale_price.isNullOrEmpty()
        if (isUnavailable) {
            b.rlCartCount.visibility = View.GONE
            // With no price, the button stays active only for an external product with a non-empty
            // URL. This check reads the product from vm, not from value.
            if (!(vm.getProduct().type == "external") ||
                !(vm.getProduct().external_url.isNotEmpty())
            ) {
                addToCart = false
                if (value.type == "external") {
                    b.btnAddCart.visibility = View.GONE
                } else {
                    if (addCartHidden) {
                        //  do nothing
                    } else {
                        b.btnAddCart.visibility = View.VISIBLE
                    }
                }
                HtmlHelper.convertText(getString(R.string.product_not_unavailable)) {
                    b.btnAddCart.text = it
                }
            } else {
                addToCart = true
                if (value.button_text.isNullOrEmpty().not()) {
                    b.btnAddCart.text = value.button_text
                } else {
                    HtmlHelper.convertText(getString(R.string.buy_product)) {
                        b.btnAddCart.text = it
                    }
                }
            }
        } else {
            if (addCartHidden) {
                //  do nothing
            } else {
                b.btnAddCart.visibility = View.VISIBLE
            }

            // purchasable may arrive as a Boolean, a String or an Int. Only true, "1" or 1 count
            // as purchasable, so null, any other type and strings such as "true" all mean not
            // purchasable.
            val isPurchasable = when (val v = value.purchasable) {
                is Boolean -> v
                is String -> v.equals("1", ignoreCase = true)
                is Int -> v == 1
                else -> false
            }

            if (value.type == "external") {
                if (value.external_url.isNotEmpty()) {
                    addToCart = true
                    if (value.button_text.isNullOrEmpty().not()) {
                        b.btnAddCart.text = value.button_text
                    } else {
                        HtmlHelper.convertText(getString(R.string.buy_product)) {
                            b.btnAddCart.text = it
                        }
                    }
                } else {
                    b.btnAddCart.visibility = View.GONE
                    b.rlCartCount.visibility = View.GONE
                    addToCart = false
                }
            } else {
                // Status is checked before purchasable and stock. Null or anything other than
                // "publish" blocks adding, whatever the stock says.
                if (value.status == null) {
                    b.rlCartCount.visibility = View.GONE
                    addToCart = false
                    HtmlHelper.convertText(getString(R.string.product_not_unavailable)) {
                        b.btnAddCart.text = it
                    }
                } else {
                    if (value.status != "publish") {
                        b.rlCartCount.visibility = View.GONE
                        addToCart = false
                        HtmlHelper.convertText(getString(R.string.product_not_unavailable)) {
                            b.btnAddCart.text = it
                        }
                    } else {
                        // A published product that can't be purchased is unavailable whatever its stock
                        if (!isPurchasable) {
                            b.rlCartCount.visibility = View.GONE
                            addToCart = false
                            HtmlHelper.convertText(getString(R.string.product_not_unavailable)) {
                                b.btnAddCart.text = it
                            }
                        } else {
                            // Only "outofstock" blocks adding. Any other stock_status, including
                            // null, falls through to the add branch.
                            when (value.stock_status) {
                                "outofstock" -> {
                                    b.rlCartCount.visibility = View.GONE
                                    addToCart = false
                                    HtmlHelper.convertText(getString(R.string.out_of_stock)) {
                                        b.btnAddCart.text = it
                                    }
                                }

                                else -> {
                                    val product = vm.getProduct()
                                    val isSoldIndividually = product.sold_individually

                                    if (isSoldIndividually) {
                                        b.rlCartCount.visibility = View.GONE
                                        HtmlHelper.convertText(getString(R.string.add_to_cart)) {
                                            b.btnAddCart.text = it
                                        }
                                    } else {
                                        b.rlCartCount.visibility = View.GONE
                                        HtmlHelper.convertText(getString(R.string.add_to_cart)) {
                                            b.btnAddCart.text = it
                                        }
                                    }
                                    addToCart = true
                                }
                            }
                        }
                    }

                }
            }
        }

        // When addCartHidden is set, visibility is left as it already was rather than forced to
        // GONE.
        if (addCartHidden) {
            //  do nothing
        } else {
            b.acvAddCartBackground.visibility = View.VISIBLE
        }

        // This is true only when the setting equals 1. In that case the whole button row is hidden
        // and its background is left unchanged.
        val hideLoginSignup = defaultData.theme?.app_settings?.general_settings?.disable_login_signup_module?.let { it == 1 }

        if (hideLoginSignup!!) {
            b.rlCartButtons.visibility = View.GONE
        } else {
            if (addToCart) {
                b.acvAddCartBackground.setProgressBackground(ColorHelper.createProgressBackground(ThemeMode.current()))
            } else {
                // Grey background when the product can't be added to the cart
                val colors = ArrayList<GradientColor>()
                val gradientColor = GradientColor()
                gradientColor.color = "#bdc3c7"
                gradientColor.position = 1.0f
                colors.add(gradientColor)
                // The builder's fields are assigned directly before build(). One colour stop at
                // position 1.0 gives a single flat grey.
                ProgressConfigs.Builder.angle = 0.0f
                ProgressConfigs.Builder.type = 1
                ProgressConfigs.Builder.colors = colors
                b.acvAddCartBackground.setProgressBackground(ProgressConfigs.Builder.build())
            }
        }

        // The listeners are rebound on every call, so they always carry the latest value and
        // addToCart. The add-to-cart listener gets the flag so it can handle taps on an
        // unavailable product.
        b.btnAddCart.setOnClickListener(
            AddToCartClickListener(
                addToCart, this@ProductDetailFragment, value
            )
        )

        b.btnBuyNow.setOnClickListener(
            DashboardClickListener2(
                2, this@ProductDetailFragment, value
            )
        )

        b.btnWishlist.setOnClickListener(
            ProductActionListener(
                3, this@ProductDetailFragment, value
            )
        )

        b.etQuantity.setOnEditorActionListener(EditorActionListener(this@ProductDetailFragment))

    }

    inner class UrlOverrideClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // A request without a URL is still consumed, so the WebView never loads anything by
            // itself.
            val url = request?.url ?: return true
            val webPageFragment = WebPageFragment().apply {
                arguments = Bundle().apply {
                    putString("url", url.toString())
                }
            }
            // Every link opens in a new WebPageFragment. Returning true stops the WebView from
            // navigating in place.
            openFragment(webPageFragment)
            return true
        }
    }

    override fun getStockFormat(): Pair<String, Context> {
        // The shared ApiData instance is created on first use.
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        val context = requireContext()
        val settingsData: SettingsData? = ApiData.instance!!.getSettings(context)
        var format = ""
        if (settingsData != null) {
            val size = settingsData.size
            // Every entry is scanned. If the id appears more than once, the last match wins. The
            // format stays empty when the settings are null or the id is absent.
            for (i in 0 until size) {
                if (settingsData[i].id == "woocommerce_stock_format") {
                    format = settingsData[i].value.toString()
                }
            }
        }
        // The caller gets the format together with the context it needs to apply it.
        return Pair(format, requireContext())
    }
}
