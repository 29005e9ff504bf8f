package app.productdetail

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.animation.TranslateAnimation
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.activityViewModels
import adapters.ActionListener
import adapters.CartActionListener
import app.dpa.android.R
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.asyncDashboard.Attribute
import app.dpa.android.network.models.asyncDashboard.Value
import app.dpa.android.network.models.cart.CartProductItem
import app.dpa.android.network.models.defaultData.DefaultData
import app.dpa.android.network.models.settings.SettingsData
import base.BaseFragment
import config.AppConfig
import databinding.FragmentProductDetailBinding
import helpers.AnimationEndListener
import helpers.CartUtils
import app.cart.ui.ComposeActions
import listeners.ItemClickListener
import ui.ContentHost
import utils.ColorHelper
import utils.HtmlHelper
import utils.ThemeManager.ThemeMode
import ui.viewmodel.CartViewModel
import viewmodels.ProductViewModel
import viewmodels.ProfileDataViewModel
import java.util.ArrayList

class ProductDetailFragment : BaseFragment<ProductViewModel, FragmentProductDetailBinding>(), ComposeActions,
    ContentHost, CartActionListener, ItemClickListener, ActionListener {

    var quantity = 0
    var isVariationSelected = false
    var points = 0.0
    var inWishlist = false
    var addCartHidden = false
    lateinit var defaultData: DefaultData
    val relatedProducts = ArrayList<Value>()
    val cartViewModel: CartViewModel by activityViewModels()
    val profileViewModel: ProfileDataViewModel by activityViewModels()
    var imageUrl = ""
    val backgroundColor: Color
    val borderColor: Color
    val textColor: Color
    val secondaryColor: Color
    val disabledTextColor: Color
    val accentColor: Color
    val selectedColor: Color
    val fontFamily: FontFamily

    /**
     * Every link clicked in the WebView opens in a WebPageFragment. Returning true tells the
     * WebView not to load the link itself.
     */
    inner class UrlOverrideClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
            // A null request is consumed without opening anything.
            val uri = request?.url ?: return true
            val fragment = WebPageFragment()
            val args = Bundle()
            args.putString("url", uri.toString())
            fragment.arguments = args
            addFragment(fragment)
            return true
        }
    }

    fun addToCart(value: Value) {
        val cartItem = CartProductItem()

        // ApiData.instance is created on first use so the static ApiData calls have an instance.
        // Both branches then read the settings the same way.
        val settingsData: SettingsData? = if (ApiData.instance == null) {
            ApiData.instance = ApiData()
            ApiData.getSettingsData(requireContext())
        } else {
            ApiData.getSettingsData(requireContext())
        }
        cartItem.name = binding.tvProductName.text.toString()
        // The currency symbol is HTML-decoded (e.g. "&amp;" becomes "&") so parsePrice sees the
        // same text the price views show. A null symbol becomes an empty string.
        cartItem.oldPrice =
            CartUtils.parsePrice(
                binding.tvOldPrice.text.toString(), settingsData, Html.fromHtml(
                    defaultData.currency_symbol ?: "", Html.FROM_HTML_MODE_COMPACT
                ).toString()
            )
        cartItem.price =
            CartUtils.parsePrice(
                binding.tvPrice.text.toString(), settingsData, Html.fromHtml(
                    defaultData.currency_symbol ?: "", Html.FROM_HTML_MODE_COMPACT
                ).toString()
            )
        cartItem.quantity = binding.tvItemQuantity.text.toString()
        cartItem.imageUrl = imageUrl
        cartItem.id = value.id


        // Simple products keep their own id and get an empty variation id. For any other type, the
        // cart id is the parent product id (0 when there is none), the variation id is this
        // value's id, and the chosen attributes are copied along.
        if (value.type == "simple") {
            cartItem.id = value.id
            cartItem.variationId = ""

        } else {
            cartItem.selectedAttributes.addAll(value.attributes ?: ArrayList())
            cartItem.id = value.parent_id?.toInt() ?: 0
            cartItem.variationId = value.id.toString()
        }

        val priceResponse =
            CartUtils.getPrices(value, defaultData)
        // These prices from CartUtils.getPrices replace the values parsed from the text views
        // above.
        cartItem.oldPrice =
            CartUtils.parsePrice(
                priceResponse.first,
                settingsData,
                Html.fromHtml(
                    defaultData.currency_symbol ?: "",
                    Html.FROM_HTML_MODE_COMPACT
                ).toString()
            )
        cartItem.price =
            CartUtils.parsePrice(
                priceResponse.second, settingsData,
                Html.fromHtml(
                    defaultData.currency_symbol ?: "",
                    Html.FROM_HTML_MODE_COMPACT
                ).toString()
            )
        cartItem.points = points
        cartItem.stockStatus = binding.tvQuantity.text.toString()
        cartItem.isInStock = binding.tvQuantity.currentTextColor == R.color.in_stock
        cartItem.isStockStatusVisible = binding.tvQuantity.visibility == View.VISIBLE
        cartItem.value = value
        cartItem.ratingCount = viewModel.getProduct().rating_count
        cartItem.averageRating = viewModel.getProduct().average_rating ?: ""
        cartItem.isOnSale = value.on_sale
        cartItem.originalProduct = viewModel.getProduct()
        // Example: attributes Color=Red and Size=M give "Color: Red, Size: M".
        cartItem.attributes = viewModel.getAttributes().joinToString(", ") { "${it.name}: ${it.defaultSelectedValue}" }
        // Same lazy creation as above, so addCartItem always runs with an ApiData instance
        // present.
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
            ApiData.addCartItem(requireContext(), cartItem)
        } else {
            ApiData.addCartItem(requireContext(), cartItem)
        }

        productViewModel2.refresh()
        cartViewModel.refreshCart()

        if (isVariationSelected) {

            addFragment(LoginFragment())

        } else {
            val shape = GradientDrawable()
            shape.setColor(ColorHelper.getPrimaryColor().toArgb())
            // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left.
            // Only the top corners round by 10px; the bottom stays square.
            shape.cornerRadii = floatArrayOf(10f, 10f, 10f, 10f, 0f, 0f, 0f, 0f)
            binding.bottomView.root.visibility = View.VISIBLE
            binding.bottomView.tvProductAdded.setTextColor(textColor.toArgb())
            HtmlHelper.translateString(getString(R.string.productAdded)) {
                binding.bottomView.tvProductAdded.text = it
            }
            binding.bottomView.clMain.visibility = View.VISIBLE
            // Slides the panel up from one panel height below its place. The height is read now,
            // so an unmeasured panel (height 0) appears without moving.
            val animation = TranslateAnimation(
                0F,
                0F,
                binding.bottomView.clMain.height.toFloat(),
                0F
            )
            // fillAfter holds the end position while the animation runs. Clearing it at the end
            // leaves the view at its laid-out position.
            animation.setAnimationListener(AnimationEndListener {
                binding.bottomView.clMain.clearAnimation()
            })
            animation.duration = 500
            animation.fillAfter = true
            binding.bottomView.clMain.startAnimation(animation)
            binding.bottomView.clMain.background = shape
            if (AppConfig.getThemeMode(requireContext()) == ThemeMode.DARK) {
                binding.bottomView.ivClose.setImageResource(R.drawable.cross_light_dark)
            } else {
                binding.bottomView.ivClose.setImageResource(R.drawable.cross_light)
            }
            binding.bottomView.ivClose.setOnClickListener {
                binding.bottomView.root.visibility = View.GONE
            }
            HtmlHelper.translateString(getString(R.string.view_cart)) {
                binding.bottomView.tvViewCart.text = it
            }
            binding.bottomView.tvViewCart.setOnClickListener {
                binding.bottomView.root.visibility = View.GONE
                addFragment(CartFragment())
            }
        }

        cartViewModel.loadCartCount(requireContext())

        // After an add the button is hidden and the cart count shown. The cart icon is set only
        // when addCartHidden is false.
        binding.btnAddCart.visibility = View.GONE
        val commonUtils = ColorHelper.getCartIcon(null)
        if (!addCartHidden) binding.titleBar.setCartIcon(commonUtils)
        binding.rlCartCount.visibility = View.VISIBLE

    }

    companion object {

        @OptIn(ExperimentalLayoutApi::class)
        @JvmStatic
        @Composable
        fun renderAttributes(f: ProductDetailFragment, attribute: Attribute) {
            // Renders one attribute's options as tappable chips. The selection is Compose state
            // seeded from defaultSelectedValue, so it lives only as long as this composable.
            Box(modifier = Modifier.padding(horizontal = 0.dp, vertical = 3.3.dp)) {
                FlowRow(modifier = Modifier) {
                    var selected by remember { mutableStateOf(attribute.defaultSelectedValue) }

                    attribute.options.forEach { option ->

                        val ui = f.viewModel
                        val other = attribute.name.toString()
                        val oAttr = ui.getAttributes().find { it.name == other }
                        // Options of this attribute that still occur in a variation matching the other selected attributes
                        val availableForOthers = oAttr?.let {
                            val variations: List<Map<String, String>> = ui.variations
                            val filters = ui.selectedFilters

                            // With no selected filters every variation counts.
                            val filtered = if (filters.isNotEmpty()) {
                                // Keeps variations that match every selected filter except this
                                // attribute's own, so the current choice does not hide its
                                // alternatives.
                                filters.fold(variations) { acc, (k, v) ->
                                    if (k == other) acc else acc.filter { it[k] == v }
                                }
                            } else {
                                variations
                            }

                            val availableForCurrent = (it.options as ArrayList<String>).toMutableList().let { opts ->
                                val iter = opts.iterator()
                                while (iter.hasNext()) {
                                    val o = iter.next()
                                    // An option stays if it appears as a value, under any key, in
                                    // a remaining variation. Example: with variations {Color=Red,
                                    // Size=S} and {Color=Blue, Size=M} and Size=S selected, only
                                    // Red stays available for Color.
                                    if (filtered.none { map -> map.containsValue(o) }) {
                                        iter.remove()
                                    }
                                }
                                opts
                            }

                            availableForCurrent
                        } ?: mutableListOf()

                        val isAvailable = option in availableForOthers

                        // Only an available option equal to the selection gets the selected
                        // background. Its text then takes the background color for contrast.
                        var bgColor = if (isAvailable && selected.isNotEmpty()) {
                            if (selected == option) {
                                f.selectedColor
                            } else f.backgroundColor
                        } else {
                            f.backgroundColor
                        }
                        val textColor = if (isAvailable) {
                            if (selected.isNotEmpty() && selected == option) {
                                f.backgroundColor
                            } else {
                                f.textColor
                            }
                        } else {
                            f.disabledTextColor
                        }

                        Column(
                            modifier = Modifier
                                .padding(start = 0.dp, top = 6.7.dp, end = 6.7.dp, bottom = 0.dp)
                                .clip(RoundedCornerShape(5.dp))
                                .border(1.dp, f.borderColor, RoundedCornerShape(5.dp))
                                .background(bgColor)
                                .clickable {
                                    // Clicks on unavailable options are ignored.
                                    if (isAvailable) {
                                        bgColor = f.selectedColor
                                        selected = option
                                    }
                                }
                        ) {
                            var text by remember { mutableStateOf(option) }
                            // The raw option shows first, and the translation replaces it when the
                            // callback delivers it.
                            HtmlHelper.translate(text) { text = it }
                            Text(
                                text = text,
                                modifier = Modifier.padding(horizontal = 19.dp, vertical = 7.dp),
                                color = textColor,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.v,
                                fontFamily = f.fontFamily
                            )
                        }

                    } // options.forEach
                }
            }
        }
    }
}
