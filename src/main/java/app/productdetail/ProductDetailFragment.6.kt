package app.productdetail

import android.annotation.SuppressLint
import android.graphics.Paint
import android.os.Bundle
import android.text.Html
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.cart.CartUtils
import app.cart.ui.ComposeActions
import app.common.ActionListener
import app.common.BaseFragment
import app.common.CartActionListener
import app.common.ContentHost
import app.common.ItemAdapter
import app.common.TitleBarListener
import app.dpa.android.network.models.asyncDashboard.Attribute
import app.dpa.android.network.models.asyncDashboard.Value
import app.dpa.android.network.models.defaultData.DefaultData
import app.dpa.android.network.models.settings.SettingsData
import app.ui.adapters.ProductImageAdapter
import app.util.ColorConverter
import app.util.ColorHelper
import app.util.HtmlHelper
import app.util.Logger
import app.util.NumberHelper
import app.web.WebPageFragment
import kotlin.math.roundToInt

class ProductDetailFragment : BaseFragment(), ComposeActions, ContentHost, CartActionListener,
    ActionListener, TitleBarListener {


    lateinit var adapter: ProductImageAdapter
    lateinit var attributeAdapter: ItemAdapter<Attribute>
    var isFirstLoad = false
    var isLoading = false
    lateinit var defaultData: DefaultData
    var currencyFormat = ""
    var productId: String = ""
    var settingsData: SettingsData? = null
    val relatedProducts = arrayListOf<Any>()
    private val colorSecondaryText: Long
        get() = ColorHelper.getPrimaryLightColor(defaultData)

    @SuppressLint("SetTextI18n")
    fun bindProduct(p: Value) {
        // Null images become an empty list, so a product without images clears the previous
        // gallery.
        val images = p.images ?: arrayListOf()
        Logger.d("Adapter", "on list updated with list size ${images.size}")
        adapter.images = images
        adapter.notifyDataSetChanged()

        /* IMAGE */
        if (!p.images.isNullOrEmpty()) {
            currencyFormat =
                (p.images!![0].medium?.takeIf { it.isNotEmpty() } ?: p.images!![0].src)
            binding.ivEmptyProduct.hide()

        } else
            binding.ivEmptyProduct.show()
        /* TITLE */
        if (!p.name.isNullOrEmpty()) {
            // HTML entities in the name are decoded first. The view is updated only inside the
            // parse callback.
            HtmlHelper.parse(Html.fromHtml(p.name ?: "", Html.FROM_HTML_MODE_LEGACY).toString()) {
                binding.tvProductName.text = it
            }
        }

        // Calculate price info in one line
        val (regularPriceTxt, salePriceTxt) = CartUtils.getPriceInfo(p, defaultData)
        val formattedRegularPrice = CartUtils.formatPrice(
            regularPriceTxt,
            settingsData, Html.fromHtml(defaultData.currency_symbol ?: "", Html.FROM_HTML_MODE_COMPACT).toString()
        )
        val formattedSalePrice = CartUtils.formatPrice(
            salePriceTxt,
            settingsData, Html.fromHtml(defaultData.currency_symbol ?: "", Html.FROM_HTML_MODE_COMPACT).toString()
        )

        val price = CartUtils.parsePrice(
            regularPriceTxt,
            settingsData, Html.fromHtml(defaultData.currency_symbol ?: "", Html.FROM_HTML_MODE_COMPACT).toString()
        )

        // The struck-through old price needs a non-empty regular price, the on-sale flag and a
        // non-zero parsed price. Otherwise only tvPrice shows.
        if (regularPriceTxt.isNotEmpty() && p.on_sale && price != 0.0) {
            binding.tvOldPrice.show()
            binding.tvOldPrice.apply {
                paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                text = formattedRegularPrice
            }
        } else {
            binding.tvOldPrice.hide()
        }
        binding.tvPrice.text = formattedSalePrice
        if (p.on_sale) {

            if (NumberHelper.isEnabled(defaultData.theme?.app_settings?.product_settings?.enable_discount_badge)) {
                binding.cvDiscount.show()


                try {
                    // Example: sale 75, regular 100 gives 100 - 75 = 25, shown as "25 %". Any
                    // exception here, such as roundToInt on a NaN from 0/0, leaves a bare "%".
                    val discountPercent = (100 - (NumberHelper.parseNumber(p.sale_price) / NumberHelper.parseNumber(p.regular_price) * 100)).roundToInt()
                    binding.tvDiscount.text = "$discountPercent %"
                }catch (e:Exception){
                    e.printStackTrace()
                    binding.tvDiscount.text = "%"
                }


                val discountBadgeBgColour: String?
                val discountBadgeTextColour: String?

                // colour of the badge
                val bgNewObj= defaultData.theme?.app_settings?.product_settings?.discount_badge_bg_colour_object
                // The object form wins only when its app_data colors list is non-empty. The text
                // colour is then read from the text object's first colour. Otherwise both fall
                // back to the plain string fields.
                if (bgNewObj==null ){
                    discountBadgeBgColour= defaultData.theme?.app_settings?.product_settings?.discount_badge_bg_colour
                    discountBadgeTextColour=defaultData.theme?.app_settings?.product_settings?.discount_badge_text_colour
                }else{
                    val isAppData=defaultData.theme?.app_settings?.product_settings?.discount_badge_bg_colour_object?.app_data?.colors?.isNotEmpty()!!
                    if (isAppData){
                        discountBadgeBgColour=defaultData.theme?.app_settings?.product_settings?.discount_badge_bg_colour_object?.app_data?.colors?.get(0)?.hex
                        discountBadgeTextColour =defaultData.theme?.app_settings?.product_settings?.discount_badge_text_colour_object?.app_data?.colors?.get(0)?.hex
                    }else{
                        discountBadgeBgColour= defaultData.theme?.app_settings?.product_settings?.discount_badge_bg_colour
                        discountBadgeTextColour=defaultData.theme?.app_settings?.product_settings?.discount_badge_text_colour

                    }
                }


                binding.cvDiscount.setCardBackgroundColor(
                    ColorConverter.toInt(
                        ColorHelper.parseColor(
                            ColorHelper.DEFAULT_BG, ColorHelper.DEFAULT_BG, discountBadgeBgColour
                        )
                    )
                )

                binding.tvDiscount.setTextColor(
                    ColorConverter.toInt(
                        ColorHelper.parseColor(
                            ColorHelper.DEFAULT_TEXT,
                            ColorHelper.DEFAULT_TEXT,
                            discountBadgeTextColour
                        )
                    )
                )


            } else {
                binding.cvDiscount.hide()
            }
        } else {
            binding.cvDiscount.hide()
        }
        // This runs after the price binding, so a non-empty cart-state price replaces the text set
        // above. The second value chooses sale or regular styling.
        val state = CartUtils.getCartState(requireContext(), p, productId = productId)
        if (!state.first.isNullOrEmpty()) {
            val price = state.first!!
            if (state.second) showSalePriceText(price) else showRegularPriceText(price)
        }

        // The reviews row shows only when isFirstLoad and isLoading are both true.
        if (isFirstLoad && isLoading) {

            binding.llReviewsRating.show()

            binding.tvRating.text =
                p.average_rating?.let { NumberHelper.formatNumber(it, "%.1f") }.toString()
            // Only counts above 1 use the plural. For example, 0 gives "(0 review)" and 2 gives
            // "(2 reviews)".
            val b = if (p.rating_count > 1) {
                "(${p.rating_count} reviews)"
            } else {
                "(${p.rating_count} review)"
            }
            // The raw text shows at once and is replaced when the HtmlHelper.parse callback fires.
            binding.tvReviewCount.text = b
            HtmlHelper.parse(
                b
            ) {
                binding.tvReviewCount.text = it
            }

        } else {
            binding.llReviewsRating.hide()
        }
        if (p.short_description.isEmpty()) {
            binding.webShortDescription.hide()
            // The divider stays visible while an SKU is present.
            if (p.sku.isNullOrEmpty()) {
                binding.viewShortDescription.hide()
            }
        } else {
            loadDescriptionHtml(binding.webShortDescription, p.short_description)
        }
        if (p.description.isNotEmpty()) {
            binding.webLongDescription.show()
            binding.viewLongDescription.show()

            loadDescriptionHtml(binding.webLongDescription, p.description)
        } else {
            binding.webLongDescription.hide()
            binding.viewLongDescription.hide()

        }

        // Nothing is changed when the setting is missing
        defaultData.theme?.app_settings?.product_settings?.show_additional_information_bool?.let { showAdditionalInfo ->
            if (showAdditionalInfo.toInt() == 1) {
                if (!p.attributes.isNullOrEmpty()) {
                    binding.composeAdditionalInfo.setContent {
                        composeAttributes(p)
                    }
                } else {
                    binding.viewAdditionalInfo.hide()
                }

            } else {
                binding.viewAdditionalInfo.hide()
            }
        }
        if (p.sku.isNullOrEmpty()) {
            binding.clSku.hide()
        } else {
            binding.clSku.show()
            binding.tvSku.text = p.sku
        }
        updateCartButton(p)

    }

    override fun setupObservers() {}


    /**
     * Tapped links in the description WebViews open in a WebPageFragment that receives the link as
     * its "url" argument.
     */
    inner class UrlOverrideClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest?,
        ): Boolean {
            request?.url?.let {
                val page = WebPageFragment().apply {
                    arguments = Bundle().apply {
                        putString("url", it.toString())
                    }
                }
                openFragment(page)
            }
            // Returning true keeps the description WebView from navigating itself. It does so even
            // when the request or its URL is null, in which case nothing opens.
            return true
        }
    }


}
