package app.productdetail

import android.annotation.SuppressLint
import android.app.Application
import android.graphics.Paint
import android.os.Bundle
import android.text.Html
import android.view.View
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.asyncDashboard.Value
import app.dpa.android.network.models.defaultData.DefaultData
import app.dpa.android.network.models.settings.SettingsData
import app.dpa.android.ui.activities.HomeActivity
import base.BaseFragment
import billing.BillingManager
import com.android.billingclient.api.SkuDetailsParams
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import common.Lists
import app.cart.ui.ComposeActions
import app.cart.ui.PostComposeState
import databinding.ProductDetailBinding
import graphics.ColorConversions
import helpers.ColorHelper
import helpers.HtmlHelper
import host.ContentHost
import listeners.ActionListener
import listeners.CartActionListener
import utils.CartUtils
import ui.viewmodel.ProductDetailState

class ProductDetailFragment : BaseFragment<ProductDetailState, ProductDetailBinding>(), ComposeActions, ContentHost,
    CartActionListener, components.CartActionListener, ActionListener {

    var isLoaded = false
    var isUpdated = false
    lateinit var defaultData: DefaultData
    var settingsData: SettingsData? = null

    val relatedProducts = mutableListOf<Value>()

    var productId = ""

    // Text colors for the regular and sale variation text
    val cardColor: Long
    val cardElevation: Long
    val secondaryTextColor: Long

    override fun bindState(itemId: PostComposeState) {}

    override fun onSearchTextChanged(textValue: String) {}
    override fun retry() {}
    override fun refresh() {}
    override fun onDismiss() {}
    override fun setupObservers() {}

    @SuppressLint("SetTextI18n")
    fun bindPrice(item: Value) {
        val binding = getBinding()
        val ctx = requireContext()

// --- base price ---
        val (priceStr, regularStr) = CartUtils.getPriceInfo(item, defaultData)
        // The currency symbol may arrive HTML-encoded, so it is decoded to plain text before price
        // parsing; a null symbol becomes an empty string.
        val currency = Html.fromHtml(defaultData.currency_symbol ?: "", Html.FROM_HTML_MODE_COMPACT).toString()
        val sampleDouble = CartUtils.parsePrice(priceStr, settingsData, currency)

        binding.tvOldPrice.apply {
            // The struck-through price appears only when the product is on sale and its price
            // parses to a non-zero value; otherwise the view is removed from layout.
            if (priceStr.isNotEmpty() && getViewModel().currentProduct().on_sale && sampleDouble != 0.0) {
                visibility = View.VISIBLE
                text = CartUtils.formatPrice(ctx, priceStr)
                paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                visibility = View.GONE
            }
        }
        binding.tvPrice.text = CartUtils.formatPrice(ctx, regularStr)

// --- variation info ---
        val (variationText, isSale) =
            CartUtils.getVariationInfo(requireContext(), item, productId)

        // When the variation text is null or empty, neither helper runs, so tvVariationInfo keeps
        // whatever text and visibility it already had.
        if (variationText?.isNotEmpty() == true) {
            if (isSale)
                showSalePriceText(variationText!!)
            else
                showRegularPriceText(variationText!!)
        }

// --- add to cart button ---
        updateCartButton(item)

// --- product description ---
        if (item.description.isNotEmpty()) {
            // The divider and the description web view are always shown or hidden together.
            binding.viewVariableDescription.visibility = View.VISIBLE
            loadDescriptionHtml(binding.webVariableDescription, item.description)
            binding.webVariableDescription.visibility = View.VISIBLE
        } else {
            binding.viewVariableDescription.visibility = View.GONE
            binding.webVariableDescription.visibility = View.GONE
        }

        // --- % OFF badge ---
        try {
            val salePrice = item.sale_price
            // A missing or unparseable sale price counts as 0.0 instead of aborting the badge.
            val sale = if (!salePrice.isNullOrEmpty()) {
                try {
                    salePrice.toDouble()
                } catch (e: Exception) {
                    e.printStackTrace()
                    0.0
                }
            } else {
                0.0
            }

            val regularPrice = item.regular_price
            val reg = if (!regularPrice.isNullOrEmpty()) {
                try {
                    regularPrice.toDouble()
                } catch (e: Exception) {
                    e.printStackTrace()
                    0.0
                }
            } else {
                0.0
            }

            // With a sale price of 75 and a regular price of 100, the value passed in is 100 - 75
            // = 25.
            val percentOff = com.google.crypto.tink.shaded.protobuf.j1_2.d(100.0 - (sale / reg * 100.0))
            binding.tvDiscount.text = "$percentOff %"
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure while building the badge leaves only the percent sign.
            binding.tvDiscount.text = "%"
        }
    }

    fun openProduct(item: Value, id: Int) {
        if (ApiData.instance == null)
            ApiData.instance = ApiData()
        // With no web-view setting, the product is saved and the native detail screen opens with
        // its id.
        if (ApiData.getDefaultData(requireContext()).theme?.app_settings?.product_settings?.enable_web_view_interface_bool == null) {
            ApiData.instance!!.saveProduct(requireContext(), item, "")
            val fragment = ProductDetailFragment()
            val bundle = Bundle()
            bundle.putInt("product_id", id)
            fragment.arguments = bundle
            addFragment(fragment)
        } else {
            if (ApiData.instance == null) ApiData.instance = ApiData()
            val value: Number? = ApiData.getDefaultData(requireContext()).theme?.app_settings?.product_settings?.enable_web_view_interface_bool
            if (value != null) {
                // Only a setting of 1 plus a non-empty permalink opens the web page; every other
                // case falls back to the native detail screen.
                if (value.toInt() == 1) {
                    if (!item.permalink.isNullOrEmpty()) {
                        val fragment = WebPageFragment()
                        val bundle = Bundle()
                        bundle.putString("url", item.permalink)
                        fragment.arguments = bundle
                        addFragment(fragment)
                    } else {
                        ApiData.instance!!.saveProduct(requireContext(), item, "")
                        val fragment = ProductDetailFragment()
                        val bundle = Bundle()
                        bundle.putInt("product_id", id)
                        fragment.arguments = bundle
                        addFragment(fragment)
                    }
                } else {
                    ApiData.instance!!.saveProduct(requireContext(), item, "")

                    val fragment = ProductDetailFragment()
                    val bundle = Bundle()
                    bundle.putInt("product_id", id)
                    fragment.arguments = bundle
                    addFragment(fragment)
                }
            }
        }
    }

    fun queryInAppProducts(productIds: String, billingClient: BillingManager) {
        // The single id string becomes a one-item list for the "inapp" (one-time purchase) query.
        val productList = Lists.of(productIds)

        val params = SkuDetailsParams.newBuilder()
            .setSkusList(productList)
            .setType("inapp")
            .build()

        // The result goes to ProductQueryCallback along with the original id string.
        billingClient.querySkuDetails(
            params,
            ProductQueryCallback(this, productIds)
        )
    }


    fun updateCartBadge(count: Int) {
        val binding = getBinding()
        if (count == 0) {
            // The first argument matches View.GONE (8) here and View.VISIBLE (0) below.
            binding.titleBar.setCartCount(8, "0")
            binding.tvCartCount.visibility = View.GONE
        } else {
            binding.titleBar.setCartCount(0, count.toString())
            binding.tvCartCount.visibility = View.VISIBLE
            binding.tvCartCount.text = count.toString()
        }

        (activity as HomeActivity).refreshCartCount()
    }

    override fun openItemDetails(item: PostComposeState) {
        // Related products are matched by comparing their id text with the item's description;
        // with no match, nothing opens.
        val data = relatedProducts.filter { it.id.toString() == item.description }
        if (data.isNotEmpty())
            openProduct(data[0], item.description?.toInt()!!)
    }

    fun showSalePriceText(value: String) {
        val binding = getBinding()
        val tv = binding.tvVariationInfo
        // An empty value hides the view, but its HTML is still applied.
        if (value.isNotEmpty())
            tv.visibility = View.VISIBLE
        else
            tv.visibility = View.GONE

        HtmlHelper.setHtml(value) { tv.text = it }
        tv.setTextColor(ColorConversions.toArgb(cardElevation))
    }

    fun showRegularPriceText(value: String) {
        val binding = getBinding()
        val tv = binding.tvVariationInfo
        if (value.isNotEmpty())
            tv.visibility = View.VISIBLE
        else
            tv.visibility = View.GONE
        HtmlHelper.setHtml(value) { tv.text = it }
        tv.setTextColor(ColorConversions.toArgb(cardColor))
    }

    fun showComposeContent() {
        val binding = getBinding()
        // Hides the real content and shows the shimmer placeholder in its place.
        binding.nestedScrollView.visibility = View.GONE
        binding.titleBar.setActionsVisibility(0)
        binding.shimmerComposeView.visibility = View.VISIBLE

        val primary = ColorHelper.getPrimaryColor()
        val secondary = ColorHelper.getSecondaryColor()
        val action = ColorHelper.getAccentColor()

        binding.shimmerComposeView.setContent {
            ProductDetailShimmer(
                secondary,
                primary,
                action
            )
        }
    }

    override fun provideApplication(): Application {
        return requireActivity().application
    }

    override fun setupTitleBar(button: AMSTitleBar.ButtonType) {
        handleTitleBarClick(button, this)
    }

    fun showOrderResult(isFromCheckout: Boolean) {
        val fragment = OrderResultFragment()
        val bundle = Bundle()

        // "show_order" is written only when the order did not come from checkout; otherwise the
        // key is absent.
        if (!isFromCheckout) {
            bundle.putBoolean("show_order", false)
        }

        bundle.putBoolean("is_success", isFromCheckout)

        fragment.arguments = bundle
        addFragment(fragment)
    }
}
