package app.productdetail

import app.base.viewModel
import app.base.BaseRepository
import app.callbacks.ProductListener
import app.cart.ActionListener
import app.cart.ui.CartActionListener
import app.cart.ui.ComposeActions
import app.cart.ui.ContentHost
import app.cart.ui.PostComposeAdapter
import app.cart.ui.RelatedProductsAdapter
import app.cart.ui.PostComposeState
import app.dpa.android.BaseApplication
import app.dpa.android.R
import app.dpa.android.databinding.ProductDetailBinding
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.asyncDashboard.Attribute
import app.dpa.android.network.models.asyncDashboard.CommonAttributeData
import app.dpa.android.network.models.asyncDashboard.Value
import app.dpa.android.network.models.cart.CartProductItem
import app.dpa.android.network.models.defaultData.DefaultData
import app.dpa.android.network.models.iap.IAPModel
import app.dpa.android.network.models.productDetail.ProductDetailsImageModel
import app.dpa.android.network.models.reviews.ReviewData
import app.dpa.android.network.models.rewards.RewardsData
import app.dpa.android.network.models.settings.SettingsData
import app.dpa.android.network.models.userProfile.Billing
import app.dpa.android.network.models.userProfile.UserProfileData
import app.dpa.android.network.models.variations.VariationsData
import app.dpa.android.network.models.wishlist.AddWishList
import app.dpa.android.ui.activities.HomeActivity
import app.gradient.GradientColor
import app.misc.AppFonts
import app.misc.Logger
import app.misc.ThemeMode
import app.network.ApiClient
import app.repository.ProductDetailsRepository
import app.titlebar.TitleBarListener
import app.ui.adapters.DashboardClickListener2
import app.ui.adapters.ProductActionListener
import app.ui.adapters.ProductImageAdapter
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.net.Uri
import android.graphics.Color as AndroidColor
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.util.DisplayMetrics
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.TranslateAnimation
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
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
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network.Result
import base.BaseFragment
import base.SimpleListAdapter
import billing.BillingManager
import clicklisteners.CardClickAction
import clicklisteners.CardClickListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import common.AppListener
import composables.ProductComposables
import config.ThemeProvider
import extensions.asBoolean
import extensions.hide
import extensions.pagingItems
import extensions.setCardVisible
import extensions.show
import extensions.updateVisibility
import extensions.formatToDouble
import extensions.isEnabled
import extensions.logDebug
import extensions.roundPoints
import extensions.showIf
import extensions.toRatingFloat
import helpers.AnimationEndListener
import helpers.HtmlHelper
import helpers.NumberHelper
import java.lang.reflect.Type
import java.util.UUID
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import productlist.ProductListAdapter
import productlist.RelatedProductItem
import tabs.ImageTabStrategy
import theme.ColorHelper
import theme.IconUtils
import theme.ProgressConfigs
import theme.ThemeColors
import theme.ThemeUtils
import theme.Translator
import ui.viewmodel.BooleanStatesViewModel
import ui.viewmodel.CartViewModel
import ui.viewmodel.ProductDetailState
import ui.viewmodel.addToWishlist
import ui.viewmodel.createIapOrder
import ui.viewmodel.fetchPrSettings
import ui.viewmodel.fetchProductDetails
import ui.viewmodel.fetchProductReviews
import ui.viewmodel.fetchRelatedProducts
import ui.viewmodel.fetchVariations
import ui.viewmodel.removeFromWishlist
import utils.AdsHelper
import utils.CartUtils

class ProductDetailFragment :
    BaseFragment<ProductDetailState, ProductDetailBinding>(),
    ComposeActions,
    ContentHost,
    CartActionListener,
    ActionListener,
    TitleBarListener,
    ProductListener,
    AppListener {

    /**
     * Activity-scoped cart view model. cartViewModel below is declared with the same delegate and
     * type, so both properties resolve to the same instance in the activity's ViewModelStore.
     */
    val activityCartViewModel: CartViewModel by activityViewModels()
    /**
     * Set in onViewCreated from woocommerce_enable_review_rating. Besides the reviews row, it
     * becomes showRating on every related product card.
     */
    var ratingsEnabled = false
    /**
     * When true, addToCart opens CartFragment after storing the item instead of sliding up the
     * "product added" banner.
     */
    var redirectToCartAfterAdd = false
    var isVariable = false
    /**
     * Rewards points for this product, written by the rewards observer only when a rewards message
     * is shown. addToCart copies it into each new cart item, so it stays 0.0 until rewards data
     * arrives.
     */
    var points: Double = 0.0
    /**
     * True only when woocommerce_enable_reviews is "yes". It decides whether reviews are fetched
     * in onViewCreated and whether the reviews section shows once they arrive.
     */
    var reviewsEnabled = false
    @JvmField
    var cartQuantity = 0
    /**
     * Current wishlist state of this product. It decides whether the title-bar wish action adds or
     * removes, and it is re-read from the stored wishlist when the screen is shown again or
     * another screen changes the wishlist.
     */
    var inWishlist = false
    /**
     * Used for cart refresh, counts, wishlist change notices and related-product refresh requests;
     * see activityCartViewModel for why both names reach one object.
     */
    val cartViewModel: CartViewModel by activityViewModels()
    /**
     * Only resetFlag is called on it, just before the login screen is opened for a wishlist action
     * without an access token.
     */
    val profileViewModel: BooleanStatesViewModel by activityViewModels()
    lateinit var attributeAdapter: SimpleListAdapter<Attribute>
    /**
     * Set to true by showInAppPurchase. From then on updateCartButton and onViewCreated leave the
     * add-to-cart button and its background hidden, and addToCart does not replace the title-bar
     * cart icon.
     */
    @JvmField
    var addCartHidden = false
    /**
     * Value of woocommerce_stock_format from the store settings, passed to
     * CartUtils.getVariationInfo for the product's own stock text and for each related product
     * card.
     */
    var stockFormat: String = ""
    /**
     * SKU details of the purchase in progress, stored by startPurchase. The orderResult observer
     * reads them with !!, so startPurchase has to run before a successful order result is
     * delivered.
     */
    var skuDetails: SkuDetails? = null
    var currencyFormat: String = ""
    /**
     * Assigned first thing in onViewCreated from ApiData. Any method that reads it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var defaultData: DefaultData
    /**
     * Store settings list read in onViewCreated; passed to the CartUtils price parsing and
     * formatting calls and scanned for the review, stock and redirect settings.
     */
    var settingsData: SettingsData? = null
    /**
     * True when the screen was opened with "fromBottom" set. It keeps the MENU or NONE left
     * button, and showProductContent then refetches by the product_id argument rather than by
     * ApiData's selected item.
     */
    var fromArgs = false
    /**
     * Filled by the variations observer. filterVariations reads it when it reaches its last step,
     * so variation filtering must not run before the first successful variations result.
     */
    lateinit var variationsList: VariationsData
    /**
     * Image pager adapter, created in onViewCreated before bindProduct is first called;
     * bindProduct swaps in the product's images.
     */
    lateinit var adapter: ProductImageAdapter
    /**
     * Related products from both the id-based and the paginated loads, appended to rather than
     * replaced. Card taps and quantity changes find their product here by comparing the id with
     * the card's description text.
     */
    val relatedProducts = ArrayList<Value>()
    /**
     * The variation to preselect. It is set from parent_id or ams_default_variation_id,
     * and the variations observer matches it against each variation's id.
     */
    var defaultVariationId: Int = 0
    /**
     * Image stored with the cart item by addToCart: the first image's medium URL, or its src when
     * medium is empty.
     */
    var imageUrl = ""
    var isLoaded = false
    var isUpdated = false
    private val rewardId: Long = 0
    private val font: FontFamily? = null
    /**
     * Time in milliseconds of the last checkIap call that was let through; see clickIntervalMillis
     * for the window.
     */
    private var startTime: Long = 0

    /**
     * Uses the light background in every theme mode except DARK.
     */
    val backgroundColor = if (ThemeColors.themeMode != ThemeMode.DARK) ThemeColors.lightBackground else ThemeColors.darkBackground

    val borderColor =
            ThemeColors.themed(ThemeColors.darkBorder, ThemeColors.lightBorder)

    /**
     * In dark mode the primary text colour is the light background colour, so text stays readable
     * on the dark background.
     */
    val colorPrimaryText =
            if (ThemeColors.themeMode == ThemeMode.DARK)
                    ThemeColors.lightBackground
            else ThemeColors.lightPrimaryText

    val colorSecondaryText =
            if (ThemeColors.themeMode == ThemeMode.DARK)
                    ThemeColors.darkSecondaryText
            else ThemeColors.lightSecondaryText

    val colorAccent =
            if (ThemeColors.themeMode == ThemeMode.DARK)
                    ThemeColors.darkAccent
            else ThemeColors.lightAccent

    val colorBorder =
            ThemeColors.themed(ThemeColors.darkOutline, ThemeColors.lightOutline)
    // Text colors for the regular and sale variation text
    val cardColor =
            ThemeColors.themed(ThemeColors.cardBackground, ThemeColors.cardBackground)
    /**
     * A Color value. It is the text colour used by showSalePriceText and the stroke of the rewards
     * and write-review borders. addToCart treats the stock text as in stock when tvQuantity
     * currently has exactly this colour.
     */
    val cardElevation = ThemeColors.cardElevation
    val colorPrimary = ThemeColors.themed(ThemeColors.darkAccent, ThemeColors.lightPrimaryText)
    val secondaryTextColor = colorSecondaryText

    /**
     * Hex string, not a Color, because it is placed inside the HTML font tags of the rewards
     * message.
     */
    val highlightColor =
            if (ThemeColors.themeMode == ThemeMode.DARK)
                    "#ffffff"
            else "#1a1a1a"
    val categoryColor = ThemeColors.themed(ThemeColors.lightBackground, ThemeColors.lightCategory)
    private val clickIntervalMillis: Long = 1000L // 1 second
    var appAccountToken: String? = null
    /**
     * Font family for the attribute option chips drawn by renderAttributes: regular weight for
     * normal text and bold for bold text.
     */
    val fontFamily =
            FontFamily(
                    Font(
                            R.font.axiforma_regular,
                            FontWeight.Normal
                    ),
                    Font(
                            R.font.axiforma_bold,
                            FontWeight.Bold
                    )
            )
    /**
     * Colours read by renderAttributes for option chips. Selected chips use accentColor as
     * background and backgroundColor as text; options no variation offers use disabledTextColor.
     */
    val textColor: Color = colorPrimaryText
    val secondaryColor: Color = colorSecondaryText
    val disabledTextColor: Color = ThemeColors.themed(ThemeColors.darkOutline, ThemeColors.lightOutline)
    val accentColor: Color = colorAccent
    val selectedColor: Color = colorAccent
    private val unselectedTint: Color = colorSecondaryText
    /**
     * Returns this fragment's view model; used by the fetch helpers and by filterVariations.
     */
    fun productViewModelOf(fragment: ProductDetailFragment) =
        fragment.getViewModel()

    /**
     * Reverses showComposeContent's loading state by hiding the compose shimmer and the loader
     * view once the product result arrives.
     */
    private fun hideShimmer() {
        (getViewBinding() as ProductDetailBinding).shimmerComposeView.visibility = View.GONE
        (getViewBinding() as ProductDetailBinding).loaderView.updateVisibility(View.GONE)
    }

    // Simple products sold as an in-app purchase get the purchase button instead of the cart controls.
    fun showInAppPurchase(
            details: SkuDetails,
            buttonText: String
    ) {
        // The login flag is read from shared preferences here and handed to the purchase click
        // listener, which decides what a tap does.
        val isLoggedIn =
                requireContext()
                        .getSharedPreferences(
                                "CMS_SHARED_PREFERENCES",
                                Context.MODE_PRIVATE
                        )
                        .getBoolean("isLoggedIn", false)
        // Only simple products are switched to the purchase button; other product types keep the
        // regular cart controls.
        if (getViewModel().requireProduct().type == "simple") {
            // In dark mode the button becomes white with black text and a black-tinted icon, so it
            // stands out against the dark screen.
            if (ThemeColors.themeMode == ThemeMode.DARK) {
                (getViewBinding() as ProductDetailBinding).btnInApp.setBackgroundColor(
                        resources.getColor(
                                R.color.white
                        )
                )
                (getViewBinding() as ProductDetailBinding).tvInApp.setTextColor(
                        resources.getColor(
                                R.color.black
                        )
                )
                (getViewBinding() as ProductDetailBinding).ivInApp.setColorFilter(
                        ContextCompat.getColor(requireContext(), R.color.black),
                        PorterDuff.Mode.SRC_IN
                )
            }
            // Hides every cart control and marks them hidden so later calls to updateCartButton
            // keep them hidden. The shown price becomes the store's localized SKU price, and the
            // strike-through old price is removed.
            addCartHidden = true
            (getViewBinding() as ProductDetailBinding).btnAddCart.visibility = View.GONE
            (getViewBinding() as ProductDetailBinding).acvAddCartBackground.visibility = View.GONE
            (getViewBinding() as ProductDetailBinding).rlCartCount.visibility = View.GONE
            (getViewBinding() as ProductDetailBinding).tvInApp.text = buttonText
            (getViewBinding() as ProductDetailBinding).btnInApp.visibility = View.VISIBLE
            (getViewBinding() as ProductDetailBinding).tvPrice.text =
                    details.price

            (getViewBinding() as ProductDetailBinding).tvOldPrice.visibility = View.GONE

            (getViewBinding() as ProductDetailBinding).btnInApp.setOnClickListener(
                    InAppPurchaseClickListener(isLoggedIn, this, details)
            )
        }
    }

    // Lists the visible attributes and the filled-in custom fields of the product; each text is
    // shown first as is and replaced once its translation arrives.
    @Composable
    fun composeAttributes(value: Value) {
        Column(
                modifier =
                        Modifier.padding(
                                horizontal = 16.dp,
                                vertical = 0.dp
                        ),
        ) {
            // True only when the setting is exactly 1; a missing theme, setting group or value
            // gives false and the options of each attribute are joined on one line.
            val showAsList =
                    defaultData
                            .theme
                            ?.app_settings
                            ?.product_settings
                            ?.show_additional_information_as_list_on_detail_page == 1

            // Visible product attributes come first, then the custom fields, in their original
            // order.
            val attributes =
                    ArrayList<CommonAttributeData>()

            // Attributes with visible false are left out of the list.
            value.attributes?.forEach {
                if (it.visible) {
                    attributes.add(
                            CommonAttributeData(
                                    it.name.toString(),
                                    options = it.options as ArrayList<String>
                            )
                    )
                }
            }
            // Custom fields whose label starts with "_" are internal and skipped, as are blank ones.
            value.ams_acf?.filter {
                // Example: label "_internal" is skipped, a String value of spaces is skipped, and
                // an Int value such as 12 is kept and shown as "12". Values of any other type are
                // dropped.
                !it.label.startsWith("_") && (it.value is Int || (it.value is String && (it.value as String).trim() != ""))
            }?.let {
                it.forEach { acf ->
                    attributes.add(
                            CommonAttributeData(
                                    acf.label,
                                    options = arrayListOf(acf.value.toString())
                            )
                    )
                }
            }
            // Each entry renders as its name in bold followed by its options, 20 dp below the
            // previous entry.
            attributes.forEach { data ->
                Column(
                        modifier =
                                Modifier.padding(
                                        top = 20.dp
                                ),
                ) {
                    // The remembered state holds the untranslated name until the translation
                    // callback replaces it. Translator.translate runs again on every composition
                    // of this block.
                    val name = remember { mutableStateOf(data.name) }
                    Translator.translate(data.name) { translated -> name.value = translated }
                    Text(
                            text = name.value,
                            modifier = Modifier.padding(
                                    bottom = 10.dp
                            ),
                            color = colorPrimaryText,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = AppFonts.fontFamily
                    )
                    // An entry with null or empty options shows only its name.
                    data.options?.let {
                        if (it.isNotEmpty()) {
                            if (showAsList) {
                                // In list mode each option is a separate line; the first has no
                                // top padding so it sits 10 dp under the name.
                                it.forEachIndexed { index, s ->
                                    val option = remember { mutableStateOf(s) }
                                    Translator.translate(s) { translated -> option.value = translated }
                                    Text(
                                            text = option.value,
                                            modifier = Modifier.padding(
                                                    top = if (index == 0) 0.dp else 5.dp
                                            ),
                                            color = colorSecondaryText,
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.Light,
                                            fontFamily = AppFonts.fontFamily
                                    )
                                }

                            } else {
                                // Example: options ["Red", "Blue"] become "Red, Blue", which is
                                // translated as one string.
                                val joined = it.joinToString(", ") { option -> option }
                                val options = remember { mutableStateOf(joined) }
                                Translator.translate(joined) { translated -> options.value = translated }
                                Text(
                                        text = options.value,
                                        color = colorSecondaryText,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Light,
                                        fontFamily = AppFonts.fontFamily
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // Opens every link of the web content in a separate web page screen.
    inner class UrlOverrideClient :
            WebViewClient() {
        /**
         * Returning true tells the WebView not to load the link itself; every link tapped in a
         * description is opened in a new WebPageFragment instead.
         */
        override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
        ): Boolean {
            // When the request or its URL is null nothing is opened, but the load is still blocked
            // by the true result.
            request?.url?.let {
                addFragment(
                        WebPageFragment().apply {
                            arguments =
                                    Bundle().apply { putString("url", it.toString()) }
                        }
                )
            }
            return true
        }
    }

    /**
     * Builds a CartProductItem from the shown product and the given value, stores it through
     * ApiData, refreshes both cart model references, then either opens the cart or shows the
     * slide-up "product added" banner. Finally it reloads the cart count and swaps the add button
     * for the quantity counter.
     */
    fun addToCart(value: Value) {
        val cartItem = CartProductItem()

        // ApiData.instance is created on first use; this pattern repeats before every ApiData call
        // in the class.
        val settingsData: SettingsData? = if (ApiData.instance == null) {
            ApiData.instance = ApiData()
            ApiData.instance!!.getSettingsData(requireContext())
        } else {
            ApiData.instance!!.getSettingsData(requireContext())
        }
        // The name is taken from the title view, so it is whatever bindProduct last displayed.
        cartItem.name = binding.tvProductName.text.toString()
        // The currency symbol is HTML-decoded (e.g. "&amp;" becomes "&") so parsePrice sees the
        // same text the price views show. A null symbol becomes an empty string.
        cartItem.oldPrice =
            CartUtils.parsePrice(
                binding.tvOldPrice.text.toString(), settingsData, Html.fromHtml(
                    defaultData.currency_symbol ?: "", Html.FROM_HTML_MODE_COMPACT
                ).toString()
            ).toString()
        cartItem.price =
            CartUtils.parsePrice(
                binding.tvPrice.text.toString(), settingsData, Html.fromHtml(
                    defaultData.currency_symbol ?: "", Html.FROM_HTML_MODE_COMPACT
                ).toString()
            ).toString()
        // Quantity is the raw text of the quantity field.
        cartItem.quantity = binding.etQuantity.text.toString()
        cartItem.imageUrl = imageUrl
        cartItem.id = value.id


        // Simple products are stored under their own id with no variation. Other products are
        // stored under the parent id with the variation id as text, plus the selected attributes.
        // Example: variation 57 of product 50 gives id 50 and variationId "57"; a null parent_id
        // gives id 0.
        if (value.type == "simple") {
            cartItem.id = value.id
            cartItem.variationId = ""

        } else {
            cartItem.selectedAttributes.addAll(value.attributes ?: ArrayList())
            cartItem.id = value.parent_id?.toInt() ?: 0
            cartItem.variationId = value.id.toString()
        }

        // These two assignments replace the prices read from the text views above, so the stored
        // prices come from CartUtils.getPrices on the value, parsed with the HTML-decoded currency
        // symbol.
        val priceResponse =
            CartUtils.getPrices(value, defaultData)
        cartItem.oldPrice =
            CartUtils.parsePrice(
                priceResponse.first,
                settingsData,
                Html.fromHtml(
                    defaultData.currency_symbol ?: "",
                    Html.FROM_HTML_MODE_COMPACT
                ).toString()
            ).toString()
        cartItem.price =
            CartUtils.parsePrice(
                priceResponse.second, settingsData,
                Html.fromHtml(
                    defaultData.currency_symbol ?: "",
                    Html.FROM_HTML_MODE_COMPACT
                ).toString()
            ).toString()
        cartItem.points = points
        cartItem.stockStatus = binding.tvQuantity.text.toString()
        // showSalePriceText colours tvQuantity with cardElevation and showRegularPriceText with
        // cardColor, so this comparison records which of the two last wrote the stock text.
        cartItem.isInStock = binding.tvQuantity.currentTextColor == cardElevation.toArgb()
        cartItem.isStockStatusVisible = binding.tvQuantity.visibility == View.VISIBLE
        cartItem.value = value
        // Rating, original product and attributes come from the view model's product, while the
        // prices, ids and sale flag come from the value passed in.
        cartItem.ratingCount = viewModel.requireProduct().rating_count
        cartItem.averageRating = viewModel.requireProduct().average_rating ?: ""
        cartItem.isOnSale = value.on_sale
        cartItem.originalProduct = viewModel.requireProduct()
        // Example: attributes Color with Red and Size with M give "Color: Red, Size: M".
        cartItem.attributes = viewModel.getAttributes().joinToString(", ") { "${it.name}: ${it.defaultSelectedValue}" }
        // The item is added through ApiData before the view models are refreshed, so their reloads
        // include it.
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
            ApiData.instance!!.addCartItem(requireContext(), cartItem)
        } else {
            ApiData.instance!!.addCartItem(requireContext(), cartItem)
        }

        activityCartModel().refresh()
        cartViewModel.refreshCart()

        // The banner below is only set up when no redirect happens.
        if (redirectToCartAfterAdd) {

            addFragment(CartFragment())

        } else {
            // The banner background uses the primary colour with its top corners rounded: the
            // eight radii are x,y pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the first two corners get 10.
            val shape = GradientDrawable()
            shape.setColor(ColorHelper.getPrimaryColor().toArgb())
            shape.cornerRadii = floatArrayOf(10f, 10f, 10f, 10f, 0f, 0f, 0f, 0f)
            binding.bottomView.root.visibility = View.VISIBLE
            binding.bottomView.tvProductAdded.setTextColor(textColor.toArgb())
            HtmlHelper.translateString(getString(R.string.productAdded)) {
                binding.bottomView.tvProductAdded.text = it
            }
            binding.bottomView.clMain.visibility = View.VISIBLE
            // Slides the banner up from one banner height below its final position to its place
            // over 500 ms.
            val animation = TranslateAnimation(
                0F,
                0F,
                binding.bottomView.clMain.height.toFloat(),
                0F
            )
            // fillAfter keeps the end position while running; the listener clears the animation
            // when it ends.
            animation.setAnimationListener(AnimationEndListener {
                binding.bottomView.clMain.clearAnimation()
            })
            animation.duration = 500
            animation.fillAfter = true
            binding.bottomView.clMain.startAnimation(animation)
            binding.bottomView.clMain.background = shape
            if (ThemeColors.themeMode == ThemeMode.DARK) {
                binding.bottomView.ivClose.setImageResource(R.drawable.cross_light_dark)
            } else {
                binding.bottomView.ivClose.setImageResource(R.drawable.cross_light)
            }
            // Closing the banner only hides it; the item stays in the cart.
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

        // The count is reloaded so the badge observer in onViewCreated redraws with the new total.
        cartViewModel.loadCartCount(requireContext())

        // After an add the add button is hidden and the quantity counter shown.
        binding.btnAddCart.visibility = View.GONE
        val cartIcon = ColorHelper.getCartIcon(null)
        // The title-bar cart icon is replaced only while the cart controls are not hidden by the
        // purchase button.
        if (!addCartHidden) binding.titleBar.setCartIcon(cartIcon)
        binding.rlCartCount.visibility = View.VISIBLE

    }

    /**
     * Sets the stored cart quantity of the given product. Zero removes the entry, an existing
     * entry gets its quantity rewritten in the saved cart JSON, and a product not yet in the cart
     * is added through addToCart. The cart model is reloaded at the end in every case.
     */
    fun updateCartQuantity(value: Value, count: Int) {
        ApiData.instance = ApiData.instance
                ?: ApiData()
        val cartItems = ApiData.instance!!.getCartItems(requireContext())
        // Simple products are matched by id, others by variationId, the same keys addToCart stores
        // them under.
        val position = if (value.type == "simple") {
            cartItems.indexOfFirst { it.id == value.id }
        } else {
            cartItems.indexOfFirst { it.variationId == value.id.toString() }
        }
        // Zero removes the entry at the position found above and refreshes the activity cart
        // model.
        if (count == 0) {
            ApiData.instance = ApiData.instance
                    ?: ApiData()
            ApiData.instance!!.removeCartItem(position, requireContext())
            activityCartModel().refresh()
        } else if (position >= 0) {
            // The saved cart JSON under "cart_products" in CMS_SHARED_PREFERENCES is edited
            // directly: parse, change one quantity, write back.
            ApiData.instance = ApiData.instance
                    ?: ApiData()
            val context = requireContext()
            val productId = value.id
            val quantityText = count.toString()
            val gson = Gson()
            val cartJson = context.getSharedPreferences("CMS_SHARED_PREFERENCES", 0)
                .getString("cart_products", "") ?: ""
            // An empty or missing saved cart shows the update error toast and changes nothing.
            if (cartJson.isEmpty()) {
                Toast.makeText(
                    context,
                    context.resources.getString(R.string.error_updating_quantity),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                val type: Type = object : TypeToken<ArrayList<CartProductItem>>() {}.type
                // JSON that fails to parse is logged and replaced by an empty list.
                val cartList: ArrayList<CartProductItem> = try {
                    gson.fromJson(cartJson, type)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ArrayList()
                }
                // The index is found again in the freshly parsed list with the same
                // simple-or-variation rule; if nothing matches, the list is written back
                // unchanged.
                val index = if (value.type == "simple") {
                    cartList.indexOfFirst { it.id == productId }
                } else {
                    cartList.indexOfFirst { it.variationId == productId.toString() }
                }
                if (index >= 0) {
                    cartList[index].quantity = quantityText
                }
                // apply() saves the edited list asynchronously.
                val newList = gson.toJson(cartList)
                val editor = context.getSharedPreferences("CMS_SHARED_PREFERENCES", 0).edit()
                editor.putString("cart_products", newList)
                editor.apply()
            }
        } else {
            // addToCart takes its quantity from the quantity field rather than from count.
            addToCart(value)
        }
        // Both calls go to the same shared view model: the cart is reloaded from storage, then
        // refreshed.
        val cartManager = cartModel()
        cartManager.loadCart(requireContext())
        cartModel().refresh()
    }

    /**
     * Adds the id to, or removes it from, the server wishlist when an access token is stored. The
     * callback receives the add result as is and the remove result negated. Without a token the
     * callback gets false and the login screen opens.
     */
    override fun updateItemStatus(
        id: String,
        callback: (Boolean) -> Unit,
        addToWishlist: Boolean
    ) {
        ApiData.instance = ApiData.instance
                ?: ApiData()
        val loginData = ApiData.instance!!.getLoginData(requireContext())
        // A missing login record or token both give an empty string and take the not-logged-in
        // branch.
        val accessToken = loginData?.access_token ?: ""
        if (accessToken.isNotEmpty()) {
            // The wishlist add endpoint URL comes from the stored API version info and must be
            // configured; it is read with !!.
            if (addToWishlist) {
                val onAdded: (result: Boolean) -> Unit = { result ->
                    callback(result)
                }
                // The token is sent as a Bearer Authorization header; the remove branch builds it
                // the same way.
                val authorization = "Bearer "  + accessToken
                getViewModel().addToWishlist(defaultData.api_version_info?.api_ams_wc_post_wishlist_add?.apiUrl!!, AddWishList(id), authorization) { success -> onAdded(success) }
            }
            else {
                // The remove result reaches the callback negated, so true from the server arrives
                // as false.
                val onRemoved: (result: Boolean) -> Unit = { result ->
                    callback(!result)
                }
                val authorization = "Bearer "  + accessToken
                getViewModel().removeFromWishlist(defaultData.api_version_info?.api_ams_wc_post_wishlist_remove?.apiUrl!!, AddWishList(id), authorization) { success -> onRemoved(success) }
            }
        } else {
            // The caller is told the change failed before the login screen is pushed.
            callback(false)
            profileViewModel.resetFlag()
            addFragment(LoginFragment())
        }
    }

    override fun onProductsChanged(list: MutableList<PostComposeState>?) {
    }

    /**
     * The empty heart uses IconUtils so it can follow the theme's icon settings; the filled heart
     * drops any colour filter so its own colours show.
     */
    fun setWishlistIcon(added: Boolean) {
        if (!added) {
            IconUtils.setIcon((getBinding() as ProductDetailBinding).ivWishlist, R.drawable.ic_heart_product_details_unselected)
        } else {
            (getBinding() as ProductDetailBinding).ivWishlist.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_heart_product_details_selected))
            (getBinding() as ProductDetailBinding).ivWishlist.clearColorFilter()
        }
    }
    /**
     * ivWish may be null, which the add branch tolerates; the remove branch reads it with !!.
     */
    fun setTitleBarWishlistIcon(added: Boolean) {
        (getBinding() as ProductDetailBinding).titleBar.apply {
            if (added) {
                ivWish?.clearColorFilter()
                ivWish?.setImageDrawable(resources.getDrawable(R.drawable.ic_wishlist_added))
            }
            else {
                IconUtils.setIcon(ivWish!!, R.drawable.img_wish)
            }
        }
    }
    /**
     * Creates a store order for an in-app purchase: it posts product, customer, payment method,
     * billing, amount and currency through createIapOrder and stores skuDetails for the
     * orderResult observer, which then launches the billing flow.
     */
    fun startPurchase(skuDetails: SkuDetails, productId: String) {
        val body: HashMap<String, Any?> = HashMap()
        val billingFields: HashMap<String, String> = HashMap()
        val entity: MutableList<HashMap<String, Any>> = mutableListOf()
        ApiData.instance = ApiData.instance
                ?: ApiData()
        // Reads DefaultData from ApiData again instead of using the defaultData field; the
        // create-order URL must be configured, since it is read with !!.
        val defaults = ApiData.instance!!.getDefaultData(requireContext())
        val apiUrl = defaults.api_version_info?.api_ams_wc_post_create_iap_order?.apiUrl!!
        ApiData.instance = ApiData.instance
                ?: ApiData()
        val paymentMethod = ApiData.instance!!.getPaymentMethod(requireContext())
        ApiData.instance = ApiData.instance
                ?: ApiData()
        // Saved billing details are preferred; if none are stored, the billing block of the saved
        // user profile is used, and it may still be null.
        var billing: Billing? = ApiData.instance!!.getBilling(requireContext())
        if (billing == null) {
            ApiData.instance = ApiData.instance
                    ?: ApiData()
            val profileData = ApiData.instance!!.getUserProfile(requireContext())
            billing = profileData?.billing
        }

        // Only non-empty billing values are sent; for example a profile with city and email but no
        // address sends just those two keys.
        billing?.apply {
            if (!address_1.isNullOrEmpty())
                billingFields["address_1"] = address_1.toString()
            if (!address_2.isNullOrEmpty())
                billingFields["address_2"] = address_2.toString()
            if (!city.isNullOrEmpty())
                billingFields["city"] = city.toString()
            if (!company.isNullOrEmpty())
                billingFields["company"] = company.toString()
            if (!country.isNullOrEmpty())
                billingFields["country"] = country.toString()
            if (!first_name.isNullOrEmpty())
                billingFields["first_name"] = first_name.toString()
            if (!last_name.isNullOrEmpty())
                billingFields["last_name"] = last_name.toString()
            if (!postcode.isNullOrEmpty())
                billingFields["postcode"] = postcode.toString()
            if (!state.isNullOrEmpty())
                billingFields["state"] = state.toString()
            if (!phone.isNullOrEmpty())
                billingFields["phone"] = phone.toString()
            if (!email.isNullOrEmpty())
                billingFields["email"] = email.toString()
        }
        // The order always has one line item with quantity 1 for this product.
        val item = HashMap<String, Any>()
        item["product_id"] = productId
        item["quantity"] = 1
        entity.add(item)
        body["appAccountToken"] = appAccountToken
        body["product_id"] = productId
        body["customer_id"] = defaults.user_id.toString()
        body["payment_method"] = paymentMethod?.id ?: ""
        body["payment_method_title"] = paymentMethod?.method_title ?: ""
        // Billing prices are in micros, so 1990000 becomes 1.99.
        body["amount"] = skuDetails.priceAmountMicros / 1000000.0
        body["currency"] = skuDetails.priceCurrencyCode
        body["billing"] = billingFields
        body["line_items"] = entity
        body["coupon_lines"] = arrayListOf<String>()
        // The order is created already marked completed, with no coupons.
        body["status"] = "completed"
        val meta: HashMap<String, Any> = HashMap()
        val metaList:MutableList<HashMap<String, Any>> = mutableListOf()
        // The store's formatted original price is attached as order metadata under
        // ams_iap_charged_amount.
        meta["key"] = "ams_iap_charged_amount"
        meta["value"] = skuDetails.originalPrice
        metaList.add(meta)
        body["meta_data"] = metaList

        ApiData.instance = ApiData.instance
                ?: ApiData()
        val loginData = ApiData.instance!!.getLoginData(requireContext())
        // The Authorization value joins the stored token type and access token with a space.
        getViewModel().createIapOrder(
            apiUrl,
            body,
            "${loginData?.token_type} ${loginData?.access_token}"
        )
        // Kept for the orderResult observer, which hands it to BillingFlowParams.
        this.skuDetails = skuDetails

    }

    /**
     * Gives the WebView focus on touch down and up when it does not have it already.
     */
    class WebViewTouchListener : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            when (event?.action) {
                MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_UP -> if (!v!!.hasFocus()) {
                    v.requestFocus()
                }
            }
            // Returning false leaves the touch to the WebView, so scrolling and link taps still
            // work.
            return false
        }
    }

    /**
     * Loads product HTML into a WebView: shortcodes in square brackets are stripped, a stylesheet
     * for font, colours and media width is prepended, the viewport is set to a third of the screen
     * width, and links are routed to WebPageFragment.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun loadDescriptionHtml(
        view: WebView,
        html: String
    ) {
        view.setOnTouchListener(WebViewTouchListener())
        val displayMetrics: DisplayMetrics = resources.displayMetrics
        // Example: a 1080-pixel-wide screen gives a viewport width of 1080 / 3 - 10 = 350.
        val width = displayMetrics.widthPixels/3 - 10
        // Drop everything enclosed in square brackets (shortcodes), keeping the rest of the text
        var newHtmlString = ""
        // Example: "Hi [gallery ids=1] there" keeps "Hi  there"; nested brackets such as "[a[b]c]"
        // drop the whole run, since text is kept only while the counter is 0.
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

        // The stylesheet maps the font name Poppins-Light to the bundled axiforma_regular.otf
        // asset, caps images, videos, tables, divs and iframes at 100% width, and sets body text
        // to white in dark mode and near-black otherwise on a transparent background.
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
                (if (ThemeColors.themeMode == ThemeMode.DARK)  "#ffffff" else "#1a1a1a")+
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

        // JavaScript is on so scripts in the description, such as embedded players, can run.
        view.settings.apply {
            javaScriptEnabled = true
        }
        // The WebView is made transparent with no scrollbars or overscroll glow, so it blends into
        // the surrounding scroll view.
        view.apply {
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER
            setBackgroundColor(AndroidColor.TRANSPARENT)
        }

        // The style block goes before the HTML element, followed by a head with the viewport meta
        // tag and the cleaned description inside BODY.
        var webViewContent = "$customFont <HTML><HEAD><meta name=\"viewport\" content=\"width=" + width + "px" +
                ", initial-scale=1.0, shrink-to-fit=no\"></HEAD><BODY>"
        webViewContent += newHtmlString
        webViewContent += "</BODY></HTML>"
        Log.i("Base Library", webViewContent)
        // With a null base URL the WebView uses about:blank as the base, so relative links in the
        // description have no site to resolve against.
        view.loadDataWithBaseURL(
            null,
            webViewContent,
            "text/html",
            "UTF-8",
            null
        )
        // From here on every tapped link goes through UrlOverrideClient.
        view.webViewClient = UrlOverrideClient()
    }

    /**
     * Both accessors return activity-scoped delegates that resolve to the same CartViewModel; see
     * activityCartViewModel.
     */
    private fun cartModel(): CartViewModel {
        return cartViewModel
    }

    private fun activityCartModel(): CartViewModel {
        return activityCartViewModel
    }

    // Sums the quantities of all items in the cart.
    fun getCartCount(): Int {
        if (ApiData.instance == null) { ApiData.instance = ApiData() }
        var count = 0
        // Each stored quantity must be an integer string; for example quantities "2" and "3" give
        // 5, while "2.5" would throw NumberFormatException.
        ApiData.instance!!.getCartItems(requireContext()).map { item ->
            count += item.quantity.toInt()
        }
        return count
    }

    // Narrows the variations one selected attribute at a time; once all attributes are
    // applied, the first remaining variation becomes the current product.
    private fun filterVariations(index: Int, variationName: ArrayList<Pair<String, String>>, variations: ArrayList<HashMap<String, Any>>) {
        // Base case: once every filter is applied, the first remaining map's "ID" picks the
        // variation from variationsList. With no match at all the product is left unchanged.
        if (index >= variationName.size) {
            if (variations.isNotEmpty()) {
                // The map's ID value is compared with the variation's id by equals, so it must
                // hold the same numeric type as that id.
                val filteredItem = variationsList.filter { variationItem ->
                    variationItem.id == variations[0]["ID"]
                }
                if (filteredItem.isNotEmpty()) {
                    // The parent id is kept once set. Example: product 50 with parent_id null or 0
                    // picks variation 57, so parent_id becomes 50 and id 57; a later pick keeps
                    // parent_id 50 and overwrites only id.
                    productViewModelOf(this).requireProduct().parent_id =
                        if (productViewModelOf(this).requireProduct().parent_id != null) {
                            if (productViewModelOf(this).requireProduct().parent_id == 0) { productViewModelOf(this).requireProduct().id } else { productViewModelOf(this).requireProduct().parent_id }
                        } else { productViewModelOf(this).requireProduct().id }
                    // Only id, price and ams_price_to_display are copied from the variation; name,
                    // images and the other fields stay those of the parent.
                    productViewModelOf(this).requireProduct().id = filteredItem[0].id
                    productViewModelOf(this).requireProduct().price = filteredItem[0].price
                    productViewModelOf(this).requireProduct().ams_price_to_display = filteredItem[0].ams_price_to_display

                    // Redraws prices, stock text, cart button and variation description for the
                    // chosen variation.
                    bindPrice(filteredItem[0])
                }
            }
            return
        }

        // Each step applies one (attribute name, option) pair in filter order.
        val (key, value) = variationName[index]

        // A map is kept when any of its entries has the attribute name as key and the option as
        // value. Example: filters (Color, Red) then (Size, M) narrow four variations to the Red
        // ones, then to Red and M.
        val newVariations = variations.filter { item ->
            item.any { (k, v) -> k == key && v == value }
        } as ArrayList<HashMap<String, Any>>
        Logger.log("${ProductDetailFragment::class.java.name}", "Iteration $index: $newVariations")

        // Recursion depth equals the number of filters, plus one for the final step.
        filterVariations(index + 1, variationName, newVariations)
    }

    /**
     * Requests the points-and-rewards settings only when the network is available; the URL must be
     * configured since it is read with !!.
     */
    private fun fetchPrSettings() {
        if (CartUtils.isNetworkAvailable(requireContext())) {
            productViewModelOf(this@ProductDetailFragment).fetchPrSettings(
                defaultData.api_version_info?.api_ams_wc_get_pr_settings?.apiUrl!!
            )
        }
    }

    private fun fetchProductDetails(productId: Int) {
        if (CartUtils.isNetworkAvailable(requireContext())) {
            // Example: base ".../products", id 42 gives ".../products/42?timestamp=" followed by
            // the current milliseconds, so every request URL is different.
            val url =
                defaultData.api_version_info?.api_ams_wc_get_product_details?.apiUrl!! + "/" + productId + "?timestamp=" + System.currentTimeMillis()
            productViewModelOf(this@ProductDetailFragment).fetchProductDetails(url)
        }
    }

    /**
     * Asks for at most three reviews of the given product; results arrive in the reviewsResult
     * observer.
     */
    private fun fetchProductReviews(id: Int) {
        if (CartUtils.isNetworkAvailable(requireContext())) {
            val apiUrl = defaultData.api_version_info?.api_ams_wc_get_product_reviews?.apiUrl!!
            val queryParams = hashMapOf<String, Any>()
            // per_page limits the preview list; the full list is reached through the more-reviews
            // button.
            queryParams["per_page"] = 3
            queryParams["product_id"] = id
            productViewModelOf(this@ProductDetailFragment).fetchProductReviews(apiUrl, queryParams)
        }
    }

    /**
     * Requests the related products by id in one call and shows a list shimmer until
     * relatedProductsResult delivers them.
     */
    private fun showRelatedProducts(ids: List<Int>) {
        getBinding().productsView.visibility = View.GONE
        getBinding().rvRelatedProducts.visibility = View.VISIBLE
        var data = ""

        // Example: ids [12, 34, 56] become "12,34,56"; an empty list sends an empty include value.
        ids.forEachIndexed { index, value ->
            data += value
            if (index != ids.size - 1) {
                data += ","
            }
        }

        if (CartUtils.isNetworkAvailable(requireContext())) {
            getBinding().shimmerRelatedProducts.visibility = View.VISIBLE
            getBinding().shimmerRelatedProducts.setContent {
                ProductComposables.ProductShimmer(
                    false,
                    defaultData.theme?.app_settings?.product_settings?.image_shape_on_listing_page.toString(),
                    defaultData.theme?.app_settings?.product_settings?.image_ratio_on_listing_page.toString()
                )
            }
            // The products endpoint URL must be configured; it is read with !!.
            productViewModelOf(this@ProductDetailFragment).fetchRelatedProducts(
                defaultData.api_version_info?.api_ams_wc_get_products?.apiUrl!! + "?include=$data"
            )
        }
    }

    /**
     * Sets up a paged list of products from the same categories, optionally only featured ones,
     * sorted by the saved sort settings, and feeds the view model's paging state into a
     * PostComposeAdapter.
     */
    private fun loadRelatedProducts(featured: Boolean) {
        getBinding().productsView.visibility = View.GONE
        getBinding().rvRelatedProducts.visibility = View.VISIBLE

        if (ApiData.instance == null) { ApiData.instance = ApiData() }

        // The saved sort settings are turned into the order and orderby query values.
        val (orderByFilter, orderFilter) = CartUtils.getSortFilters(ApiData.instance!!.getSortSettings(requireContext()))
        val categories = productViewModelOf(this).requireProduct().categories
        // Example: categories 7 "Shoes" and 9 "Bags" give category "7, 9" and category_title
        // "Shoes, Bags", the title being URL-encoded.
        val ids = categories?.joinToString(", ") { category -> category.id.toString() }.orEmpty()
        val cat = categories?.joinToString(", ") { category -> category.name.toString() }.orEmpty()

        var url = defaultData.api_version_info?.api_ams_wc_get_search_products?.apiUrl + "?category=$ids&category_title=${Uri.encode(cat)}&order=$orderFilter&orderby=$orderByFilter"
        if (featured) url += "&featured=true"

        // Item clicks do nothing here; opening and quantity changes come through the ContentHost
        // callbacks this fragment implements.
        val adapter = PostComposeAdapter(requireContext(), this@ProductDetailFragment) { item, _, _ ->

        }

        // The list shimmer follows the source refresh state: it shows while loading and hides on
        // success or error.
        adapter.addLoadStateListener { state ->
            when (state.source.refresh) {
                is LoadState.NotLoading -> {
                    getBinding().shimmerRelatedProducts.visibility = View.GONE
                }

                is LoadState.Loading -> {
                    Logger.log("Base Library", "Inside Load State Loading")

                    getBinding().shimmerRelatedProducts.visibility = View.VISIBLE
                    getBinding().shimmerRelatedProducts.setContent {
                        ProductComposables.ProductShimmer(
                            false, "", ""
                        )
                    }
                }


                is LoadState.Error -> {
                    getBinding().shimmerRelatedProducts.visibility = View.GONE
                }
            }
        }

        try {
            getBinding().rvRelatedProducts.layoutManager = GridLayoutManager(requireContext(), 1)
            getBinding().rvRelatedProducts.adapter = adapter
        } catch (ex: Exception) { ex.printStackTrace() }

        // The view model's query, URL and callback target are set before its state is collected,
        // with 20 items requested per page.
        productViewModelOf(this).query = hashMapOf()
        productViewModelOf(this).query["limit"] = 20

        productViewModelOf(this).defaultData = defaultData
        productViewModelOf(this).productId = url
        productViewModelOf(this).liveData = this

        if (CartUtils.isNetworkAvailable(requireContext())) {
            getBinding().shimmerRelatedProducts.visibility = View.VISIBLE
            getBinding().shimmerRelatedProducts.setContent {
                ProductComposables.ProductShimmer(
                    false,
                    defaultData.theme?.app_settings?.product_settings?.image_shape_on_listing_page.toString(),
                    defaultData.theme?.app_settings?.product_settings?.image_ratio_on_listing_page.toString()
                )
            }

            // The collector runs in the fragment's lifecycleScope, so it is cancelled when the
            // fragment is destroyed; each call to this method starts another collector.
            lifecycleScope.launch {
                productViewModelOf(this@ProductDetailFragment).state.collect {
                    adapter.submitData(it)
                }
            }
        }
    }

    /**
     * Dismissing the purchase flow shows the order result screen as not successful.
     */
    override fun onDismiss() {
        showOrderResult(false)
    }

    /**
     * Decides whether the add-to-cart button adds the product, sets its label and visibility, and
     * hides the quantity counter for every branch that handles stock. It then sets the button
     * background, grey when nothing can be added, and attaches the add, buy-now, wishlist and
     * quantity listeners.
     */
    @SuppressLint("SetTextI18n")
    fun updateCartButton(value: Value) {
        var addToCart = true
        // A product counts as unavailable when its price, regular price and sale price are all
        // null or empty.
        val isUnavailable = value.price.isNullOrEmpty()
                && value.regular_price.isNullOrEmpty()
                && value.sale_price.isNullOrEmpty()
        if (isUnavailable) {
            b.rlCartCount.visibility = View.GONE
            // Among unavailable products, only an external product with a URL stays clickable,
            // labelled with its own button text or the buy string.
            if (!(vm.requireProduct().type == "external") ||
                !(vm.requireProduct().external_url.isNotEmpty())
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
                // Example: an external product with no prices but a URL and button text "Visit
                // store" gets that label and stays clickable.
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
            // Products that have a price show the button unless the purchase button took its
            // place.
            if (addCartHidden) {
                //  do nothing
            } else {
                b.btnAddCart.visibility = View.VISIBLE
            }

            // The purchasable flag may arrive as a Boolean, String or Int. Example: true, "1" and
            // 1 mean purchasable; "yes", 0 and null do not.
            val isPurchasable = when (val v = value.purchasable) {
                is Boolean -> v
                is String -> v.equals("1", ignoreCase = true)
                is Int -> v == 1
                else -> false
            }

            // External products with a URL open it through the button; without one the button and
            // counter are hidden.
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
                // A missing status and any status other than "publish", such as "draft", both show
                // the unavailable label and disable adding.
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
                            // Only "outofstock" blocks adding at this point; any other stock
                            // status, including backorder values, allows it.
                            when (value.stock_status) {
                                "outofstock" -> {
                                    b.rlCartCount.visibility = View.GONE
                                    addToCart = false
                                    HtmlHelper.convertText(getString(R.string.out_of_stock)) {
                                        b.btnAddCart.text = it
                                    }
                                }

                                else -> {
                                    // Whether or not the product is sold individually, the
                                    // quantity counter is hidden and the label becomes Add to
                                    // cart.
                                    val product = vm.requireProduct()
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

        // The button background is shown unless the purchase button replaced the cart controls.
        if (addCartHidden) {
            //  do nothing
        } else {
            b.acvAddCartBackground.visibility = View.VISIBLE
        }

        // The login-signup setting must be present because it is read with !!; a value of 1 hides
        // the whole cart button row.
        val hideLoginSignup = defaultData.theme?.app_settings?.general_settings?.disable_login_signup_module?.let { it == 1 }

        if (hideLoginSignup!!) {
            b.rlCartButtons.visibility = View.GONE
        } else {
            // Addable products get the themed progress background from ColorHelper; others get a
            // flat single-stop gradient.
            if (addToCart) {
                b.acvAddCartBackground.setProgressBackground(ColorHelper.createProgressBackground(ThemeColors.themeMode))
            } else {
                // Grey background when the product can't be added to the cart
                val colors = ArrayList<GradientColor>()
                val gradientColor = GradientColor()
                gradientColor.color = "#bdc3c7"
                gradientColor.position = 1.0f
                colors.add(gradientColor)
                // These values are assigned on ProgressConfigs.Builder itself rather than on a new
                // builder instance.
                ProgressConfigs.Builder.angle = 0.0f
                ProgressConfigs.Builder.type = 1
                ProgressConfigs.Builder.colors = colors
                b.acvAddCartBackground.setProgressBackground(ProgressConfigs.Builder.build())
            }
        }

        // The listener receives the addToCart decision made above along with the value.
        b.btnAddCart.setOnClickListener(
            AddToCartClickListener(
                addToCart, this@ProductDetailFragment, value
            )
        )

        // Buy-now and wishlist buttons get listeners carrying codes 2 and 3 and the same value.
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

        // The quantity field's keyboard action is handled by EditorActionListener.
        b.etQuantity.setOnEditorActionListener(EditorActionListener(this@ProductDetailFragment))

    }

    /**
     * Scans every store setting; the last entry with id woocommerce_stock_format wins, and an
     * empty string is returned when there is none or no settings are stored.
     */
    override fun getStockFormat(): Pair<String, Context> {
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        val context = requireContext()
        val settingsData: SettingsData? = ApiData.instance!!.getSettingsData(context)
        var format = ""
        if (settingsData != null) {
            val size = settingsData.size
            // Settings are read by index, so size and element access come from the SettingsData
            // list type.
            for (i in 0 until size) {
                if (settingsData[i].id == "woocommerce_stock_format") {
                    format = settingsData[i].value.toString()
                }
            }
        }
        return Pair(format, requireContext())
    }

    /**
     * Draws a whole product: images, title, prices with strike-through and discount badge, stock
     * text, rating row, short and long descriptions, additional information, SKU, and finally the
     * cart button.
     */
    @SuppressLint("SetTextI18n")
    fun bindProduct(product: Value) {
        // A product without images gets an empty list, and the empty-product image is shown.
        val images = product.images ?: arrayListOf()
        Logger.log("Adapter", "on list updated with list size ${images.size}")
        // The whole pager is redrawn because the image list is replaced, not edited.
        adapter.images = images
        adapter.notifyDataSetChanged()

        /* IMAGE */
        if (!product.images.isNullOrEmpty()) {
            // The first image's medium URL is used unless it is empty, then its src; addToCart
            // stores this value.
            imageUrl =
                (product.images!![0].medium?.takeIf { it.isNotEmpty() } ?: product.images!![0].src.orEmpty())
            binding.ivEmptyProduct.hide()

        } else
            binding.ivEmptyProduct.show()
        /* TITLE */
        if (!product.name.isNullOrEmpty()) {
            // The name is HTML-decoded before HtmlHelper.parse, whose callback sets the title
            // text.
            HtmlHelper.parse(Html.fromHtml(product.name ?: "", Html.FROM_HTML_MODE_LEGACY).toString()) {
                binding.tvProductName.text = it
            }
        }

        // Calculate price info in one line
        val (regularPriceTxt, salePriceTxt) = CartUtils.getPrices(product, defaultData)
        // From getPrices the first element is the regular price text and the second the sale or
        // current price; both are formatted with the decoded currency symbol.
        val formattedRegularPrice = CartUtils.formatPrice(
            regularPriceTxt,
            settingsData, Html.fromHtml(defaultData.currency_symbol ?: "", Html.FROM_HTML_MODE_COMPACT).toString()
        )
        val formattedSalePrice = CartUtils.formatPrice(
            salePriceTxt,
            settingsData, Html.fromHtml(defaultData.currency_symbol ?: "", Html.FROM_HTML_MODE_COMPACT).toString()
        )

        // The regular price is also parsed to a number so a zero regular price can hide the
        // strike-through price.
        val price = CartUtils.parsePrice(
            regularPriceTxt,
            settingsData, Html.fromHtml(defaultData.currency_symbol ?: "", Html.FROM_HTML_MODE_COMPACT).toString()
        )

        // Example: a product on sale with regular price "0" shows no old price, while one with
        // "20" shows "20" struck through.
        if (regularPriceTxt.isNotEmpty() && product.on_sale && price != 0.0) {
            binding.tvOldPrice.show()
            binding.tvOldPrice.apply {
                paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                text = formattedRegularPrice
            }
        } else {
            binding.tvOldPrice.hide()
        }
        // The main price always shows the second element of getPrices.
        binding.tvPrice.text = formattedSalePrice
        if (product.on_sale) {

            // The badge shows only for products on sale and when enable_discount_badge is enabled.
            if (NumberHelper.isEnabled(defaultData.theme?.app_settings?.product_settings?.enable_discount_badge)) {
                binding.cvDiscount.show()


                try {
                    // Example: sale 15 and regular 20 give 100 - 75 = 25 and the text "25 %". When
                    // both parse as 0 the ratio is NaN, roundToInt throws, and the text falls back
                    // to "%".
                    val discountPercent = (100 - (NumberHelper.parseNumber(product.sale_price) / NumberHelper.parseNumber(product.regular_price) * 100)).roundToInt()
                    binding.tvDiscount.text = "$discountPercent %"
                }catch (e:Exception){
                    e.printStackTrace()
                    binding.tvDiscount.text = "%"
                }


                val discountBadgeBgColour: String?
                val discountBadgeTextColour: String?

                // colour of the badge
                val bgNewObj= defaultData.theme?.app_settings?.product_settings?.discount_badge_bg_colour_object
                // Without a colour object the plain colour strings are used. With one, the first
                // hex of each object's colours is used, or the plain strings when the background
                // object's colour list is empty.
                if (bgNewObj==null ){
                    discountBadgeBgColour= defaultData.theme?.app_settings?.product_settings?.discount_badge_bg_colour
                    discountBadgeTextColour=defaultData.theme?.app_settings?.product_settings?.discount_badge_text_colour
                }else{
                    // The background object's colour list must exist, since it is read with !!.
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
                    ColorHelper.parseColor(
                        ColorHelper.DEFAULT_BG, ColorHelper.DEFAULT_BG, discountBadgeBgColour
                    ).toArgb()
                )

                binding.tvDiscount.setTextColor(
                    ColorHelper.parseColor(
                        ColorHelper.DEFAULT_TEXT,
                        ColorHelper.DEFAULT_TEXT,
                        discountBadgeTextColour
                    ).toArgb()
                )


            } else {
                binding.cvDiscount.hide()
            }
        } else {
            binding.cvDiscount.hide()
        }
        // The pair holds the stock text and a flag that the related-products code stores as
        // inStock; a true flag takes the showSalePriceText path, so addToCart later sees the item
        // as in stock.
        val state = CartUtils.getVariationInfo(requireContext(), product, stockFormat)
        if (!state.first.isNullOrEmpty()) {
            val price = state.first!!
            if (state.second) showSalePriceText(price) else showRegularPriceText(price)
        }

        // The reviews row shows only when reviewsEnabled and ratingsEnabled are both true.
        if (reviewsEnabled && ratingsEnabled) {

            binding.llReviewsRating.show()

            binding.tvRating.text =
                product.average_rating?.let { NumberHelper.formatNumber(it, "%.1f") }.toString()
            // Example: 3 gives "(3 reviews)", while 1 and 0 both give the singular "review".
            val b = if (product.rating_count > 1) {
                "(${product.rating_count} reviews)"
            } else {
                "(${product.rating_count} review)"
            }
            // The plain text shows at once and is replaced when HtmlHelper.parse delivers its
            // result.
            binding.tvReviewCount.text = b
            HtmlHelper.parse(
                b
            ) {
                binding.tvReviewCount.text = it
            }

        } else {
            binding.llReviewsRating.hide()
        }
        // With no short description only its WebView is hidden; the section around it stays while
        // there is a SKU to show in it.
        if (product.short_description.isEmpty()) {
            binding.webShortDescription.hide()
            // The section disappears only when both the short description and the SKU are empty.
            if (product.sku.isNullOrEmpty()) {
                binding.viewShortDescription.hide()
            }
        } else {
            loadDescriptionHtml(binding.webShortDescription, product.short_description)
        }
        // The long description and its section are shown and hidden together.
        if (product.description.isNotEmpty()) {
            binding.webLongDescription.show()
            binding.viewLongDescription.show()

            loadDescriptionHtml(binding.webLongDescription, product.description)
        } else {
            binding.webLongDescription.hide()
            binding.viewLongDescription.hide()

        }

        // Nothing is changed when the setting is missing
        defaultData.theme?.app_settings?.product_settings?.show_additional_information_bool?.let { showAdditionalInfo ->
            if (showAdditionalInfo.toInt() == 1) {
                // Custom fields alone do not open the section: a product without attributes hides
                // it even if composeAttributes would list custom fields.
                if (!product.attributes.isNullOrEmpty()) {
                    binding.composeAdditionalInfo.setContent {
                        composeAttributes(product)
                    }
                } else {
                    binding.viewAdditionalInfo.hide()
                }

            } else {
                binding.viewAdditionalInfo.hide()
            }
        }
        // The SKU row shows only for a non-empty SKU.
        if (product.sku.isNullOrEmpty()) {
            binding.clSku.hide()
        } else {
            binding.clSku.show()
            binding.tvSku.text = product.sku
        }
        // The cart button is set last so its decisions use the product just bound.
        updateCartButton(product)

    }

    /**
     * These ComposeActions and ContentHost callbacks are no-ops on this screen except showLoading
     * and retry.
     */
    override fun setupObservers() {}

    override fun bindState(itemId: PostComposeState) {}

    override fun onSearchTextChanged(textValue: String) {}
    /**
     * Loading and retry both swap the content for the detail shimmer.
     */
    override fun showLoading() {
        showComposeContent()
    }

    override fun retry() {
        showComposeContent()
    }
    override fun refresh() {}

    /**
     * Redraws only the price-related parts for a chosen variation: old and current price, stock
     * text, cart button, the variation's own description and the discount badge text.
     */
    @SuppressLint("SetTextI18n")
    fun bindPrice(item: Value) {
        val binding = getBinding()
        val ctx = requireContext()

// --- base price ---
        val (regularPriceText, priceText) = CartUtils.getPrices(item, defaultData)
        // This method formats prices with the context-based CartUtils.formatPrice; the parsed
        // regular price only decides whether the strike-through price shows.
        val currency = Html.fromHtml(defaultData.currency_symbol ?: "", Html.FROM_HTML_MODE_COMPACT).toString()
        val parsedRegularPrice = CartUtils.parsePrice(regularPriceText, settingsData, currency)

        binding.tvOldPrice.apply {
            // The sale flag comes from the view model's product, not from the variation passed in.
            if (regularPriceText.isNotEmpty() && getViewModel().requireProduct().on_sale && parsedRegularPrice != 0.0) {
                visibility = View.VISIBLE
                text = CartUtils.formatPrice(ctx, regularPriceText)
                paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                visibility = View.GONE
            }
        }
        // The current price shows the second element of getPrices for the variation.
        binding.tvPrice.text = CartUtils.formatPrice(ctx, priceText)

// --- variation info ---
        val (variationText, isSale) =
            CartUtils.getVariationInfo(requireContext(), item, stockFormat)

        // A null or empty stock text leaves the previous stock text as it was.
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
            // Variation descriptions have their own WebView and section below the product
            // descriptions.
            binding.viewVariableDescription.visibility = View.VISIBLE
            loadDescriptionHtml(binding.webVariableDescription, item.description)
            binding.webVariableDescription.visibility = View.VISIBLE
        } else {
            binding.viewVariableDescription.visibility = View.GONE
            binding.webVariableDescription.visibility = View.GONE
        }

        // --- % OFF badge ---
        try {
            // Unparseable or empty prices count as 0.0 here instead of failing.
            val salePrice = item.sale_price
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

            // Example: sale "30" and regular "40" give 25, shown as "25 %". Both 0 give NaN,
            // roundToInt throws, and the outer catch writes "%". Badge visibility is not changed
            // here.
            val percentOff = (100.0 - (sale / reg * 100.0)).roundToInt()
            binding.tvDiscount.text = "$percentOff %"
        } catch (e: Exception) {
            e.printStackTrace()
            binding.tvDiscount.text = "%"
        }
    }

    /**
     * Opens a tapped product, either as a new detail screen for the given id or, when the web view
     * interface setting is 1 and the product has a permalink, as a web page.
     */
    fun openProduct(item: Value, id: Int) {
        if (ApiData.instance == null)
            ApiData.instance = ApiData()
        // With no web view setting the item is saved through ApiData and a new detail screen gets
        // product_id.
        if (ApiData.instance!!.getDefaultData(requireContext()).theme?.app_settings?.product_settings?.enable_web_view_interface_bool == null) {
            ApiData.instance!!.saveProduct(requireContext(), item, "")
            val fragment = ProductDetailFragment()
            val bundle = Bundle()
            bundle.putInt("product_id", id)
            fragment.arguments = bundle
            addFragment(fragment)
        } else {
            if (ApiData.instance == null) ApiData.instance = ApiData()
            val value: Number? = ApiData.instance!!.getDefaultData(requireContext()).theme?.app_settings?.product_settings?.enable_web_view_interface_bool
            // A value of 1 opens the permalink when present; any other value, or a missing
            // permalink, opens the native detail screen as above.
            if (value != null) {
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

    /**
     * Looks up one in-app SKU whose id is the given string, here the product id; the result goes
     * to ProductQueryCallback, which can switch the screen to the purchase button.
     */
    fun queryInAppProducts(productIds: String, billingClient: BillingManager) {
        val productList = arrayListOf(productIds)

        // The query type is "inapp", so only one-time products are matched, not subscriptions.
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(productList)
            .setType("inapp")
            .build()

        billingClient.querySkuDetails(
            params,
            ProductQueryCallback(this, productIds)
        )
    }


    /**
     * A count of 0 hides both the title-bar and the on-page badge; any other count shows it in
     * both. The activity must be a HomeActivity, since it is cast to one to refresh its own cart
     * count.
     */
    fun updateCartBadge(count: Int) {
        val binding = getBinding()
        if (count == 0) {
            binding.titleBar.setCartCount(View.GONE, "0")
            binding.tvCartCount.visibility = View.GONE
        } else {
            binding.titleBar.setCartCount(View.VISIBLE, count.toString())
            binding.tvCartCount.visibility = View.VISIBLE
            binding.tvCartCount.text = count.toString()
        }

        (activity as HomeActivity).refreshCartCount()
    }

    /**
     * Related cards carry the product id as their description text, so the tapped card is found by
     * comparing it with each related product's id.
     */
    override fun openItemDetails(item: PostComposeState) {
        val data = relatedProducts.filter { it.id.toString() == item.description }
        if (data.isNotEmpty())
            openProduct(data[0], item.description?.toInt()!!)
    }

    /**
     * Empty text hides the stock line. The text is set through HtmlHelper.setHtml and coloured
     * with cardElevation, which addToCart reads back as in stock.
     */
    fun showSalePriceText(value: String) {
        val binding = getBinding()
        val tv = binding.tvQuantity
        if (value.isNotEmpty())
            tv.visibility = View.VISIBLE
        else
            tv.visibility = View.GONE

        HtmlHelper.setHtml(value) { tv.text = it }
        tv.setTextColor(cardElevation.toArgb())
    }

    /**
     * Same as showSalePriceText but coloured with cardColor, which addToCart reads as not in
     * stock.
     */
    fun showRegularPriceText(value: String) {
        val binding = getBinding()
        val tv = binding.tvQuantity
        if (value.isNotEmpty())
            tv.visibility = View.VISIBLE
        else
            tv.visibility = View.GONE
        HtmlHelper.setHtml(value) { tv.text = it }
        tv.setTextColor(cardColor.toArgb())
    }

    /**
     * Hides the scroll content, shows the title-bar actions and fills the compose view with the
     * detail shimmer in the theme's colours; hideShimmer undoes this when the product result
     * arrives.
     */
    fun showComposeContent() {
        val binding = getBinding()
        binding.nestedScrollView.visibility = View.GONE
        binding.titleBar.setActionsVisibility(View.VISIBLE)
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

    override fun onTitleBarAction(button: AMSTitleBar.ButtonType) {
        handleTitleBarClick(button, this)
    }

    /**
     * After a failed or dismissed order the result screen gets show_order false and is_success
     * false; from checkout it gets only is_success true.
     */
    fun showOrderResult(isFromCheckout: Boolean) {
        val fragment = OrderResultFragment()
        val bundle = Bundle()

        if (!isFromCheckout) {
            bundle.putBoolean("show_order", false)
        }

        bundle.putBoolean("is_success", isFromCheckout)

        fragment.arguments = bundle
        addFragment(fragment)
    }

    override fun getViewModelClass(): Class<ProductDetailState> {
        return ProductDetailState::class.java
    }

    /**
     * The repository is built on an ApiClient created from serviceProvider.
     */
    override fun createPresenter(): BaseRepository {
        return ProductDetailsRepository(ApiClient.create(serviceProvider))
    }

    override fun setLoading(isLoading: Boolean) {
    }

    /**
     * The section is hidden only when both this page and everything collected so far are empty;
     * products are appended either way.
     */
    override fun showRelatedProducts2(products: List<Value>) {
        if (products.isEmpty() && relatedProducts.isEmpty()) {
            getBinding().llRelatedProducts.visibility = View.GONE
        }
        relatedProducts.addAll(products)
    }

    override fun hideProgress() {
        getBinding().progressBar.visibility = View.GONE
    }

    // An empty or failed page of the paged related products hides the section while none are shown.
    override fun setRefreshing(emptyOrFailed: Boolean) {
        if (emptyOrFailed && relatedProducts.isEmpty()) getBinding().llRelatedProducts.visibility = View.GONE
    }

    /**
     * An expired session hides the related section only when nothing has been shown yet.
     */
    override fun onSessionExpired() {
        if (relatedProducts.isEmpty()) getBinding().llRelatedProducts.visibility = View.GONE
    }

    /**
     * Opens the product only when exactly one related product has the card's id.
     */
    override fun updateState(itemId: PostComposeState) {
        val relatedProduct =
            relatedProducts.filter { it.id.toString() == itemId.description }
        if (relatedProduct.isNotEmpty() && relatedProduct.size == 1)
            openProduct(relatedProduct[0], itemId.description?.toInt()!!)
    }

    // The variations observer preselects the default variation: its options become the selected
    // filters, and filtering them picks it as the current product.
    fun updateState(variation: Value) {
        // Example: a default variation with Color Red and Size M gives filters [(Color, Red),
        // (Size, M)].
        val filters = viewModel.selectedFilters
        filters.clear()
        variation.attributes?.forEach { filters.add(Pair(it.name.toString(), it.option.toString())) }
        // Each attribute's defaultSelectedValue takes the filter's option so its chips start with
        // that option selected.
        viewModel.getAttributes().forEach { attribute ->
            filters.firstOrNull { it.first == attribute.name }?.let { attribute.defaultSelectedValue = it.second }
        }
        // A copy of the filters is passed, so the recursion works on a snapshot while
        // selectedFilters stays shared with the chips.
        filterVariations(0, ArrayList(filters), viewModel.variationMaps())
    }

    // Variations are kept in the wishlist under their parent's id, as the add and remove calls
    // send them.
    private fun wishlistItemId(): String {
        // Example: variation 57 of product 50 gives "50"; a simple product, or a parent_id of 0 or
        // null, gives the product's own id.
        val product = viewModel.requireProduct()
        val parentId = product.parent_id
        return if (product.type != "simple" && parentId != null && parentId != 0) parentId.toString() else product.id.toString()
    }

    /**
     * Applies a quantity change from a related product card to the stored cart: 0 removes the
     * entry, an existing entry gets the new quantity, and a product not yet in the cart is added
     * as a new item with formatted prices.
     */
    override fun onQuantityChanged(
        item: PostComposeState,
        quantity: Int
    ) {
        val relatedProduct =
            relatedProducts.filter { it.id.toString() == item.description }
        // The card's product must be in relatedProducts, because the first match is read directly.
        relatedProduct[0].let {
            // the shared ApiData instance is created on first use
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            // Cart entries are matched by the id of the product object stored with them.
            val index = ApiData.instance!!.getCartItems(requireContext()).indexOfFirst { e -> e.value?.id == it.id }

            // Zero removes the entry at the index found above.
            if (quantity == 0) {
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                ApiData.instance!!.removeCartItem(
                    index,
                    requireContext()
                )
            } else if (index >= 0) {
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                ApiData.instance!!.updateCartQuantity(
                    requireContext(), it.id, quantity.toString()
                )
            } else {
                // The new item is built from the related product itself, with stored DefaultData
                // and settings, instead of from the text on this screen.
                val newCartItem = CartProductItem()
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                val defaultData = ApiData.instance!!.getDefaultData(requireContext())
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                val settingsData = ApiData.instance!!.getSettingsData(requireContext())
                // Both prices are formatted with the decoded currency symbol rather than parsed to
                // numbers as in addToCart.
                val price = CartUtils.getPrices(it, defaultData)
                newCartItem.name = it.name.toString()
                newCartItem.oldPrice =
                    CartUtils.formatPrice(
                        price.first as String,
                        settingsData,
                        Html.fromHtml(defaultData.currency_symbol ?: "", Html.FROM_HTML_MODE_COMPACT)
                            .toString()
                    )
                newCartItem.price =
                    CartUtils.formatPrice(
                        price.second as String,
                        settingsData,
                        Html.fromHtml(defaultData.currency_symbol ?: "", Html.FROM_HTML_MODE_COMPACT)
                            .toString()
                    )
                newCartItem.quantity =
                    quantity.toString()

                newCartItem.imageUrl =
                    it.images.takeIf { imageList -> !imageList.isNullOrEmpty() }
                        ?.get(0)?.medium ?: ""

                newCartItem.id = it.id
                // Related products carry no rewards points and their stock status is stored as raw
                // text.
                newCartItem.points = 0.0

                newCartItem.stockStatus = it.stock_status

                newCartItem.value = it
                newCartItem.isOnSale = it.on_sale
                newCartItem.originalProduct = it

                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                ApiData.instance!!.addCartItem(
                    requireContext(),
                    newCartItem
                )
            }
        }
        // Each quantity change registers another RelatedProductsObserver on the cart items for the
        // view's lifecycle.
        activityCartModel().cartItems.observe(viewLifecycleOwner, RelatedProductsObserver(this))
        // The cart is updated from storage and its items requested again so observers see the
        // change.
        cartModel().updateCart(requireContext())
        cartModel().cartItems()

    }

    override fun dismiss() {
    }

    /**
     * When the screen is shown again after the wishlist changed elsewhere, the wishlist is re-read
     * from storage and both hearts are updated; the shared flag is then cleared.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Nothing happens when hidden, or when the wishlist flag was not set.
        if (!hidden && CartUtils.wishlistUpdated) {
            cartModel().wishlistItems.setValue(true)
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            val wishList = ApiData.instance!!.getWishlist(requireContext())
            if (wishList.contains(wishlistItemId())) {
                inWishlist = true
                setWishlistIcon(true)
                getBinding().ivWishlist.clearColorFilter()
            } else {
                inWishlist = false
                setWishlistIcon(false)
                getBinding().ivWishlist.setColorFilter(unselectedTint.toArgb())
            }
            setTitleBarWishlistIcon(inWishlist)
            CartUtils.wishlistUpdated = false
        }
    }

    /**
     * The fragment registers itself as the application's listener while attached; onDetach clears
     * it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (requireActivity().application as BaseApplication).setListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is tied to this fragment's lifecycle, so it handles back only while the
        // fragment is started and is removed when it is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                try {
                    // HomeActivity decides what back means for this fragment; other activities
                    // just pop the back stack. Exceptions are logged and swallowed.
                    if (requireActivity() is HomeActivity) {
                        (requireActivity() as HomeActivity).handleBack(this@ProductDetailFragment)
                    } else
                        requireActivity().supportFragmentManager.popBackStack()
                } catch (e: Exception) {
                    e.printStackTrace()

                }
            }
        })
    }

    override fun onDetach() {
        super.onDetach()
        (requireActivity().application as BaseApplication).setListener(null)
    }

    /**
     * Sets the whole screen up in order: stored config and settings first, then theme colours,
     * title bar, ads, the image pager and the first bind from the saved product. Next come the
     * store settings, the fetches for fresh data, and every observer that later rebinds parts of
     * the screen.
     */
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        // defaultData and settingsData must be loaded before anything below, since nearly every
        // step reads them.
        defaultData = ApiData.instance!!.getDefaultData(requireContext())
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        settingsData = ApiData.instance!!.getSettingsData(requireContext())

        binding.topLayout.setBackgroundColor(backgroundColor.toArgb())
        binding.tvProductName.setTextColor(colorSecondaryText.toArgb())
        binding.tvPrice.setTextColor(colorAccent.toArgb())
        binding.tvOldPrice.setTextColor(colorAccent.toArgb())
        binding.titleProductReviews.setTextColor(colorSecondaryText.toArgb())
        binding.txtReviewsCount.setTextColor(colorBorder.toArgb())
        binding.viewAllReviews.setBackgroundColor(cardColor.toArgb())
        binding.tvRating.setTextColor(colorBorder.toArgb())
        binding.reviewsTotal.setTextColor(colorBorder.toArgb())
        binding.viewRewards.setBackgroundColor(cardColor.toArgb())
        binding.shortDesc.setTextColor(colorAccent.toArgb())
        binding.ratingContainer.setBackgroundColor(cardColor.toArgb())
        binding.layoutRating.setBackgroundColor(cardColor.toArgb())
        binding.writeReviewViewAll.setBackgroundColor(cardColor.toArgb())
        binding.cvAlert.setBackgroundColor(cardColor.toArgb())
        binding.dividerView.setBackgroundColor(cardColor.toArgb())
        binding.viewReviews.setBackgroundColor(cardColor.toArgb())
        binding.averageRatingLabel.setTextColor(colorAccent.toArgb())
        binding.writeAReview.setTextColor(colorSecondaryText.toArgb())
        binding.ivMoreReviews.setColorFilter(colorBorder.toArgb())
        binding.writeAReviewText.setTextColor(colorAccent.toArgb())
        Translator.translate(getString(R.string.writeareview)) { binding.writeAReviewText.text = it }
        binding.viewRelatedProducts.setBackgroundColor(cardColor.toArgb())

        // The first colour of the current theme becomes the add button's text colour; icons use
        // ThemeUtils' colour for no value.
        val textColors = ThemeProvider.current().colors
        val loggedInTextColor = ThemeUtils.colorOf(textColors?.get(0)).toArgb()
        val iconsColor = ThemeUtils.colorOf(null).toArgb()
        binding.btnAddCart.setTextColor(loggedInTextColor)
        binding.aClApply.setColorFilter(iconsColor)
        binding.icNextCoupon.setColorFilter(iconsColor)
        binding.txtCartBadge.setTextColor(iconsColor)
        binding.ivCartIcon.setImageResource(ThemeUtils.cartIconRes())
        binding.cart.setCardBackgroundColor(backgroundColor.toArgb())
        binding.textBtnCart.setCardBackgroundColor(backgroundColor.toArgb())
        binding.textBtnCart.cardElevation = 0f
        binding.textBtnCart.radius = 100f
        binding.clWishlist.setCardBackgroundColor(backgroundColor.toArgb())
        binding.cardContainer.setCardBackgroundColor(backgroundColor.toArgb())
        binding.ivBack.setColorFilter(colorSecondaryText.toArgb())
        binding.ivCart.setColorFilter(colorSecondaryText.toArgb())
        binding.ivToolbarIcon.setColorFilter(colorSecondaryText.toArgb())
        binding.ivQuantityIcon.setImageResource(ThemeUtils.quantityIconRes())
        IconUtils.applyIcon(binding.ivBack, IconUtils.backIcon, -1, R.drawable.ic_back_product_details)
        IconUtils.setIcon(binding.ivWishlist, R.drawable.ic_heart_product_details_unselected)
        IconUtils.applyIcon(binding.ivCart, IconUtils.cartIcon, -1, R.drawable.ic_cart_product_details)

        // One drawable instance with a 4-pixel stroke and 20-pixel radius is shared by the rewards
        // and write-review backgrounds.
        val drawable = GradientDrawable()
        drawable.setShape(GradientDrawable.RECTANGLE)
        drawable.setStroke(4, cardElevation.toArgb())
        drawable.setColor(android.graphics.Color.TRANSPARENT)
        drawable.cornerRadius = 20f
        binding.llRewards.background = drawable
        binding.llWriteReview.background = drawable

        // A white label status of exactly 0 shows the powered-by text; null or any other value
        // hides it.
        val whiteLabelStatus = defaultData.theme?.subscription_add_ons?.white_label_feature?.status
        if (whiteLabelStatus == 0) binding.txtPoweredBy.visibility = View.VISIBLE else binding.txtPoweredBy.visibility = View.GONE
        binding.txtPoweredBy.setOnClickListener(DetailClickListener(this, 0))

        requireActivity()
        // Banner ads are loaded only when implementation_version is set and differs from "1"; the
        // block near the end of this method handles the other case.
        val appMonetization = defaultData.theme?.app_monetization?.implementation_version
        if (!appMonetization.isNullOrEmpty() && appMonetization != "1") {
            AdsHelper(requireActivity()).loadBannerAds(requireActivity(), defaultData, "product_details", binding.llAdTop, binding.llAdBottom)
        }

        // A DetailClickListener with code 2 runs once, 2000 ms after the view is created, on the
        // main looper.
        val handler = Handler(Looper.myLooper()!!)
        handler.postDelayed(DetailClickListener(this, 2), 2000)

        // The login-signup setting must be present because it is read with !!.
        val loginDisabled = defaultData.theme?.app_settings?.general_settings?.disable_login_signup_module?.let { it == 1 }
        if (loginDisabled!!) {
            binding.btnAddCart.visibility = View.GONE
            binding.rlCartCount.visibility = View.GONE
        } else {
            if (!addCartHidden) binding.btnAddCart.visibility = View.VISIBLE
            binding.rlCartCount.visibility = View.GONE
        }

        // Tapping an image opens the gallery when the store allows it
        adapter = ProductImageAdapter(ArrayList(), defaultData) { position, images ->
            val showInGallery = defaultData.theme?.app_settings?.product_settings?.show_images_in_gallery
            // A missing gallery setting opens the gallery on every tap; when set, only 1 opens it
            // and other values ignore the tap.
            if (showInGallery == null) {
                val model = ProductDetailsImageModel(position, images)
                activityCartViewModel.galleryImages.setValue(model)
                navigateTo(ProductGalleryFragment())
            } else {
                val galleryFlag = defaultData.theme?.app_settings?.product_settings?.show_images_in_gallery
                if (galleryFlag != null && galleryFlag.toInt() == 1) {
                    val model = ProductDetailsImageModel(position, images)
                    activityCartViewModel.galleryImages.setValue(model)
                    navigateTo(ProductGalleryFragment())
                }
            }
        }
        binding.vpImages.adapter = adapter
        // TabLayoutMediator ties the tab indicators to the image pages.
        TabLayoutMediator(binding.tabLayout, binding.vpImages, ImageTabStrategy()).attach()

        binding.cart.setOnClickListener(CardClickListener(this, 3))

        binding.textBtnCart.setOnClickListener(CardClickAction(this, 2))

        // Parse and bind product data
        try {
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            // The saved product pair must hold a Value and a String or null. A failed cast, or no
            // saved product, goes to the catch block, which fetches by the product_id argument
            // instead.
            val (productList, productModel) = ApiData.instance!!.getProductPair()
            viewModel.product = productList as Value
            viewModel.productSource = productModel as String?
            bindProduct(viewModel.requireProduct())

            // Without network the bound content is hidden behind the no-internet image.
            if (!CartUtils.isNetworkAvailable(requireContext())) {
                binding.nestedScrollView.visibility = View.GONE
                binding.ivNoInternet.visibility = View.VISIBLE
                binding.ivNoInternet.setImageResource(ThemeUtils.noInternetImageRes())
            }
        } catch (_: Exception) {
            // Fallback path: shows the content if a product is already set, otherwise the
            // empty-details image.
            val args = arguments
            if (viewModel.product != null) {
                binding.nestedScrollView.visibility = View.VISIBLE
                binding.ivEmptyDetails.visibility = View.GONE
            } else {
                binding.nestedScrollView.visibility = View.GONE
                binding.ivEmptyDetails.visibility = View.VISIBLE
            }

            if (CartUtils.isNetworkAvailable(requireContext())) {
                // With network and arguments, the shimmer is shown and the product is fetched by
                // product_id, which is 0 when the argument is absent.
                if (args != null) {
                    binding.ivEmptyDetails.visibility = View.GONE
                    binding.productsView.visibility = View.GONE
                    binding.rvRelatedProducts.visibility = View.GONE

                    retry()
                    val productIdArg = args.getInt("product_id", 0)
                    fetchProductDetails(productIdArg)
                }
            } else {
                binding.nestedScrollView.visibility = View.GONE
                binding.ivEmptyDetails.visibility = View.GONE
                binding.ivNoInternet.visibility = View.VISIBLE
                binding.ivNoInternet.setImageResource(ThemeUtils.noInternetImageRes())
            }
        }

        // The title bar starts hidden with no status height; the scroll listener and
        // showProductContent bring it back.
        val safeArgs = arguments
        binding.titleBar.setStatusHeight(0f)
        binding.titleBar.setBarVisibility(View.GONE)
        binding.titleBar.setTitleBarListener(this)
        if (safeArgs != null) {
            try {
                // A screen opened from the bottom navigation gets MENU as its left button when the
                // activity has a navigation menu, else no left button.
                if (safeArgs.containsKey("fromBottom")) {
                    fromArgs = safeArgs.getBoolean("fromBottom")
                    if (fromArgs) {
                        val hasMenu = (requireActivity() as HomeActivity).hasNavigationMenu()
                        if (hasMenu) {
                            binding.titleBar.setLeftButton(AMSTitleBar.ButtonType.MENU)
                        } else {
                            binding.titleBar.setLeftButton(AMSTitleBar.ButtonType.NONE)
                        }
                    }
                }
            } catch (e: Exception) { e.printStackTrace() }
        }

        // Apply the store settings
        settingsData?.forEach {
            when {
                // Reviews enabled: reviewsEnabled gates fetching reviews and showing the reviews
                // section.
                it.id == "woocommerce_enable_reviews" && it.value is String -> {
                    // Any value other than "yes" leaves reviewsEnabled false.
                    if (it.value == "yes") reviewsEnabled = true
                }
                it.id == "woocommerce_enable_review_rating" -> {
                    // ratingsEnabled becomes whether star ratings show on related product cards. Any
                    // non-"yes" value turns them off.
                    ratingsEnabled = it.value is String && it.value == "yes"
                }
                it.id == "woocommerce_stock_format" -> {
                    // The stock display format; getVariationInfo reads it for the product's stock text and
                    // for each related item.
                    if (it.value is String) stockFormat = it.value
                }
                // The write-review row shows only when verification is "no", so any customer can
                // review; other values hide it.
                it.id == "woocommerce_review_rating_verification_required" -> {
                    if (it.value is String) {
                        if (it.value == "no") binding.llWriteReview.visibility = View.VISIBLE else binding.llWriteReview.visibility = View.GONE
                    }
                }
                it.id == "woocommerce_cart_redirect_after_add" -> {
                    if (it.value is String) {
                        // redirectToCartAfterAdd holds the redirect-after-add setting: true only for
                        // "yes".
                        redirectToCartAfterAdd = it.value == "yes"
                    }
                }
            }
        }

        // Everything below up to the related products needs a product, so it is skipped when the
        // first bind failed.
        if (viewModel.product != null) {
            if (reviewsEnabled) fetchProductReviews(viewModel.requireProduct().id)

            // Variable products hide the add button until a variation is chosen.
            if (viewModel.requireProduct().type == "variable") {
                binding.btnAddCart.visibility = View.GONE
                binding.acvAddCartBackground.visibility = View.GONE
            }
            // Example: a saved variation 57 of product 50 preselects 57 and fetches product 50;
            // product 50 with parent_id 0 or null preselects its ams_default_variation_id and
            // fetches itself.
            val parentId = viewModel.requireProduct().parent_id
            if (parentId != null) {
                if (parentId == 0) {
                    defaultVariationId = viewModel.requireProduct().ams_default_variation_id
                    fetchProductDetails(viewModel.requireProduct().id)
                } else {
                    defaultVariationId = viewModel.requireProduct().id
                    fetchProductDetails(parentId)
                }
            } else {
                defaultVariationId = viewModel.requireProduct().ams_default_variation_id
                fetchProductDetails(viewModel.requireProduct().id)
            }

            // Related products show only when show_related_products_bool converts to true; a
            // missing setting leaves the views as they are.
            val productSettings = defaultData.theme?.app_settings?.product_settings
            if (productSettings != null) {
                val relatedProductsBool = productSettings.show_related_products_bool
                if (relatedProductsBool != null) {
                    if (relatedProductsBool.toInt().asBoolean()) {
                        val relatedFilter = productSettings.filter_related_products_by_on_detail_page
                        // A null, empty or "default" filter loads the product's related_ids in one
                        // request; any other value uses the paged category list, with "featured"
                        // adding the featured filter.
                        if (relatedFilter.isNullOrEmpty() || relatedFilter == "default") {
                            logDebug("Related Products: Load normal related products---------------")
                            showRelatedProducts(viewModel.requireProduct().related_ids)
                        } else {
                            logDebug("Related Products: Load Paginated related products---------------")
                            val isFeatured = productSettings.filter_related_products_by_on_detail_page == "featured"
                            loadRelatedProducts(isFeatured)
                        }
                    } else {
                        binding.productsView.visibility = View.GONE
                        binding.rvRelatedProducts.visibility = View.GONE
                    }
                }
            }
        }

        // Pull to refresh is handled by DetailRefreshListener.
        binding.swipeRefresh.setOnRefreshListener(DetailRefreshListener(this))

        // Rewards settings are fetched only when the points-and-rewards plugin is among the active
        // plugins.
        if (defaultData.active_plugins.any { it.plugin == "woocommerce-points-and-rewards/woocommerce-points-and-rewards.php" }) {
            fetchPrSettings()
        }

        binding.llWriteReview.setOnClickListener(DetailActionListener(this, 1))

        // A screen opened from the bottom bar keeps the left button chosen above.
        if (!fromArgs) binding.titleBar.setLeftButton(AMSTitleBar.ButtonType.BACK)
        // The wish action is offered only to logged-in users when wishlist on the detail page is
        // exactly 1; the cart action is always present.
        val listOfItems = ArrayList<AMSTitleBar.TitleBarAction>()
        if (CartUtils.isLoggedIn) {
            val wishlistVisibility = defaultData.theme?.app_settings?.product_settings?.enable_wishlist_on_detail_page
            if (wishlistVisibility == 1) listOfItems.add(AMSTitleBar.TitleBarAction.WISH)
        }
        listOfItems.add(AMSTitleBar.TitleBarAction.CART)
        binding.titleBar.setRightButton(listOfItems)

        // The floating wishlist button follows the same login and setting rule as the title-bar
        // wish action.
        binding.clWishlist.visibility = if (CartUtils.isLoggedIn && defaultData.theme?.app_settings?.product_settings?.enable_wishlist_on_detail_page == 1) View.VISIBLE else View.GONE

        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        // The initial heart state checks the product's own id in the stored wishlist.
        val favorites = ApiData.instance!!.getWishlist(requireContext())
        if (viewModel.product != null) {
            if (favorites.contains(viewModel.requireProduct().id.toString())) {
                inWishlist = true
                setWishlistIcon(true)
            } else {
                inWishlist = false
                setWishlistIcon(false)
            }
        }
        // The title-bar heart is set after a 500 ms delay in lifecycleScope.
        lifecycleScope.launch {
            delay(500)
            setTitleBarWishlistIcon(inWishlist)
        }
        binding.nestedScrollView.viewTreeObserver.addOnScrollChangedListener(DetailScrollListener(this))

        // Another screen can ask for reviews of a product id; the reviews are refetched for it.
        activityCartViewModel.reviewProductId.observe(viewLifecycleOwner) {
            fetchProductReviews(it)
        }

        // A successful product result hides the shimmer, rebinds and, for variable products,
        // fetches variations. A failure keeps the existing content if a product is set and
        // otherwise shows the empty-details image.
        viewModel.productResult.observe(viewLifecycleOwner) {
            if (it is Result.Success) {
                hideShimmer()
                binding.nestedScrollView.visibility = View.VISIBLE

                // The fresh product replaces the view model's product before binding, so later
                // reads of requireProduct see it.
                val product = it.value as Value
                binding.ivEmptyDetails.visibility = View.GONE
                binding.nestedScrollView.visibility = View.VISIBLE
                viewModel.product = product
                bindProduct(product)
                Translator.translate(getString(R.string.customer_reviews), ReviewsTitleCallback(this, product))

                // The more-reviews arrow shows only when the product has at least one rating.
                binding.ivMoreReviews.showIf(product.rating_count > 0)
                if (product.type == "variable") {
                    isVariable = true
                    binding.btnAddCart.visibility = View.GONE
                    binding.acvAddCartBackground.visibility = View.GONE

                    if (CartUtils.isNetworkAvailable(requireContext())) {
                        val apiUrl = defaultData.api_version_info?.api_ams_wc_get_products?.apiUrl
                        // Example: products URL ".../products" and id 50 give
                        // ".../products/50/variations?per_page=100", so at most 100 variations
                        // arrive in one page.
                        val url = StringBuilder().append(apiUrl!!).append('/').append(viewModel.requireProduct().id)
                            .append("/variations?per_page=100").toString()
                        viewModel.fetchVariations(url)
                    }
                } else {
                    hideShimmer()
                    // For non-variable products the login setting decides again whether the add
                    // button shows, since bindProduct may have shown it.
                    val loginModuleDisabled = defaultData.theme?.app_settings?.general_settings?.disable_login_signup_module?.asBoolean()
                    if (loginModuleDisabled!!) {
                        binding.btnAddCart.visibility = View.GONE
                        binding.acvAddCartBackground.visibility = View.GONE
                    } else if (!addCartHidden) {
                        binding.btnAddCart.visibility = View.VISIBLE
                        binding.acvAddCartBackground.visibility = View.VISIBLE
                    }
                }
            } else {
                hideShimmer()
                if (viewModel.product != null) {
                    binding.nestedScrollView.visibility = View.VISIBLE
                    binding.ivEmptyDetails.visibility = View.GONE
                } else {
                    binding.nestedScrollView.visibility = View.GONE
                    binding.ivEmptyDetails.visibility = View.VISIBLE
                }
            }
        }

        // A successful result stores the variations, prepares the attribute chips through
        // VariationsCallback, and preselects the variation whose id equals defaultVariationId. A
        // failure hides the add button.
        viewModel.variationsResult.observe(viewLifecycleOwner) {
            if (it is Result.Success) {
                variationsList = it.value as VariationsData
                viewModel.prepareVariations(viewModel.requireProduct(), variationsList, VariationsCallback(this))

                // Select the default variation
                val firstVariation = (it.value as VariationsData).firstOrNull { variation ->
                    variation.id == defaultVariationId
                }

                // No preselection happens when no variation has defaultVariationId, for example
                // when it is 0.
                if (firstVariation != null) {
                    updateState(firstVariation)
                }
            } else {
                binding.btnAddCart.visibility = View.GONE
            }
        }

        // Turns each related product into a RelatedProductItem with image, prices, stock, discount
        // badge, cart quantity and wishlist state, then shows them in a horizontal one-row list. A
        // failure hides the section.
        viewModel.relatedProductsResult.observe(viewLifecycleOwner) {
            if (it is Result.Success) {
                binding.productsView.visibility = View.VISIBLE
                binding.rvRelatedProducts.visibility = View.GONE

                val displayedItems = ArrayList<RelatedProductItem>()
                val relatedProductItems = ArrayList<RelatedProductItem>()
                val products = it.value as ArrayList<Value>
                // The raw products are kept so card callbacks can find them by id later.
                relatedProducts.addAll(products)
                for (i in 0 until products.size) {
                    val item = RelatedProductItem()
                    item.name = products[i].name
                    val images = products[i].images
                    if (!images.isNullOrEmpty()) {
                        item.imageUrl = products[i].images!![0].medium
                    }
                    // A null stock quantity becomes -1 and an out-of-stock product becomes 0,
                    // whatever its stored quantity.
                    item.stockQuantity = products[i].stock_quantity ?: -1
                    if (products[i].stock_status == "outofstock") {
                        item.stockQuantity = 0
                    }
                    val currencySymbol = defaultData.currency_symbol ?: ""
                    Html.fromHtml(currencySymbol, 0).toString()
                    item.featured = products[i].featured
                    item.type = products[i].type
                    item.variations = products[i].variations
                    item.ratingCount = products[i].rating_count
                    item.averageRating = products[i].average_rating!!
                    item.onSale = products[i].on_sale
                    item.id = products[i].id.toString()
                    val webViewInterface = defaultData.theme?.app_settings?.product_settings?.enable_web_view_interface_bool
                    // Web view opening is enabled only when the setting is 1.
                    item.webViewEnabled = webViewInterface != null && webViewInterface == 1
                    item.wishlistEnabled = if (CartUtils.isLoggedIn) {
                        defaultData.theme?.app_settings?.product_settings?.enable_wishlist_on_listing_page == 1
                    } else {
                        false
                    }
                    products[i].images?.let { productImages ->
                        for (image in productImages) {
                            item.imageUrls.add(image.medium)
                        }
                    }
                    // Badge data is filled only for products on sale when enable_discount_badge is
                    // 1; the setting must be present because it is read with !!.
                    if (products[i].on_sale) {
                        val discountBadge = defaultData.theme?.app_settings?.product_settings?.enable_discount_badge
                        if (discountBadge!! == 1) {
                            item.showDiscountBadge = true
                            // Example: a stored discount percentage of 25.0 becomes "25".
                            item.discountPercentage = products[i].ams_product_discount_percentage.toInt().toString()
                            val bgColourObject = defaultData.theme?.app_settings?.product_settings?.discount_badge_bg_colour_object
                            // Badge colours follow the same object-or-plain-string rule as in
                            // bindProduct, but every value here is read with !!.
                            if (bgColourObject == null) {
                                item.badgeBgColor = defaultData.theme?.app_settings?.product_settings?.discount_badge_bg_colour!!
                                item.badgeTextColor = defaultData.theme?.app_settings?.product_settings?.discount_badge_text_colour!!
                            } else {
                                val hasColors = defaultData.theme?.app_settings?.product_settings?.discount_badge_bg_colour_object
                                    ?.app_data?.colors?.let { colors -> !colors.isEmpty() }
                                if (hasColors!!) {
                                    item.badgeBgColor = defaultData.theme?.app_settings?.product_settings?.discount_badge_bg_colour_object
                                        ?.app_data?.colors?.get(0)?.hex!!
                                    item.badgeTextColor = defaultData.theme?.app_settings?.product_settings?.discount_badge_text_colour_object
                                        ?.app_data?.colors?.get(0)?.hex!!
                                } else {
                                    item.badgeBgColor = defaultData.theme?.app_settings?.product_settings?.discount_badge_bg_colour!!
                                    item.badgeTextColor = defaultData.theme?.app_settings?.product_settings?.discount_badge_text_colour!!
                                }
                            }
                        }
                    }
                    // The show-out-of-stock setting must be present because it is read with !!.
                    item.showOutOfStock = defaultData.theme?.app_settings?.product_settings?.show_out_of_stock_bool!!

                    val priceText = CartUtils.getPrices(products[i], defaultData).first
                    val currencySymbol1 = defaultData.currency_symbol ?: ""
                    // The decoded currency symbol is removed from the price text; an
                    // entity-encoded symbol such as &euro; matches a literal €. The replace is on
                    // the whole string, so every occurrence goes.
                    item.price = priceText.replace(Html.fromHtml(currencySymbol1, 63).toString(), "")
                    val oldPriceText = CartUtils.getPrices(products[i], defaultData).second
                    val currencySymbol2 = defaultData.currency_symbol ?: ""
                    item.oldPrice = oldPriceText.replace(Html.fromHtml(currencySymbol2, 63).toString(), "")

                    // The formatted prices use the stored settings; an empty formatted price
                    // becomes "0.0".
                    val pricePair = CartUtils.getPrices(products[i], defaultData)
                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    val settings = ApiData.instance!!.getSettingsData(requireContext())
                    val currencySymbol3 = defaultData.currency_symbol ?: ""
                    val formattedPrice = CartUtils.formatPrice(pricePair.first, settings, Html.fromHtml(currencySymbol3, 63).toString())
                    val currencySymbol4 = defaultData.currency_symbol ?: ""
                    val formattedOldPrice = CartUtils.formatPrice(pricePair.second, settings, Html.fromHtml(currencySymbol4, 63).toString())
                    if (formattedPrice.isEmpty()) {
                        item.formattedPrice = "0.0"
                    } else {
                        item.formattedPrice = formattedPrice
                    }
                    if (formattedOldPrice.isEmpty()) {
                        item.formattedOldPrice = "0.0"
                    } else {
                        item.formattedOldPrice = formattedOldPrice
                    }

                    // The stock text must not be null, since it is read with !!; the flag is
                    // stored as inStock.
                    val stockStatus = CartUtils.getVariationInfo(requireContext(), products[i], stockFormat)
                    item.stockText = stockStatus.first!!
                    item.inStock = stockStatus.second
                    item.showDiscountPercentage = defaultData.theme?.app_settings?.product_settings?.show_discount_percentage_bool!!
                    // Star ratings on cards follow the store's review rating setting.
                    item.showRating = ratingsEnabled
                    item.showAddToCart = defaultData.theme?.app_settings?.product_settings?.show_add_to_cart_on_listing_page == 1
                    item.centerCrop = defaultData.theme?.app_settings?.product_settings?.show_center_crop_images_on_listing_page == 1
                    item.imageShape = defaultData.theme?.app_settings?.product_settings?.image_shape_on_listing_page.toString()
                    item.imageRatio = defaultData.theme?.app_settings?.product_settings?.image_ratio_on_listing_page.toString()

                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    // Example: the cart holds product 12 with quantity "2", so its card starts at
                    // 2; products not in the cart start at 0.
                    val cartItems = ApiData.instance!!.getCartItems(requireContext())
                    val cartIndex = cartItems.indexOfFirst { cartItem -> cartItem.id == products[i].id }
                    if (cartIndex >= 0) {
                        item.cartQuantity = cartItems[cartIndex].quantity.toInt()
                    } else {
                        item.cartQuantity = 0
                    }

                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    val wishlist = ApiData.instance!!.getWishlist(requireContext())
                    // Reads the login flag straight from shared preferences, while wishlistEnabled
                    // above uses CartUtils.isLoggedIn.
                    if (requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", 0).getBoolean("isLoggedIn", false)) {
                        // Only a logged-in user sees wishlist hearts filled from the stored
                        // wishlist.
                        item.inWishlist = wishlist.contains(products[i].id.toString())
                    } else {
                        item.inWishlist = false
                    }
                    relatedProductItems.add(item)
                }
                displayedItems.addAll(relatedProductItems)
                binding.shimmerRelatedProducts.visibility = View.GONE
                // Item clicks in this adapter do nothing; taps and quantity changes reach the
                // fragment through its ContentHost callbacks.
                val relatedAdapter = RelatedProductsAdapter(requireContext(), this, relatedProductItems.toCards()) { _, _, _ -> }
                try {
                    // A GridLayoutManager with one span laid out horizontally gives a single row
                    // that scrolls sideways.
                    val layoutManager: RecyclerView.LayoutManager =
                        GridLayoutManager(requireContext(), 1, GridLayoutManager.HORIZONTAL, false)
                    layoutManager.isAutoMeasureEnabled = true
                    binding.rvRelatedProducts.layoutManager = layoutManager
                    binding.rvRelatedProducts.adapter = relatedAdapter
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                binding.productsView.visibility = View.GONE
                binding.rvRelatedProducts.visibility = View.VISIBLE
            } else {
                binding.viewRelatedProducts.visibility = View.GONE
                binding.rvRelatedProducts.visibility = View.GONE
            }
        }

        // A successful result shows the reviews section when reviewsEnabled, sets the average
        // rating label and stars from the product, and lists the reviews; a failure hides the
        // section.
        viewModel.reviewsResult.observe(viewLifecycleOwner) {
            if (it is Result.Success) {
                val reviews = it.value as ReviewData
                binding.llReviews.showIf(reviewsEnabled)
                binding.viewReviews.showIf(reviewsEnabled)

                // The average rating is formatted with one decimal and also converted to the star
                // bar's float value.
                binding.averageRatingLabel.text = viewModel.requireProduct().average_rating.formatToDouble("%.1f").toString()
                binding.ivRating1.rating = viewModel.requireProduct().average_rating.toRatingFloat()

                binding.ivMoreReviews.setOnClickListener(DetailClickListener(this, 1))

                val manager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
                binding.rvReviews.layoutManager = manager
                // Reviews are listed top to bottom with ReviewItemBinder filling each row.
                binding.rvReviews.adapter = SimpleListAdapter(R.layout.layout_item_review, reviews, false, ReviewItemBinder(this))
            } else {
                binding.viewReviews.visibility = View.GONE
                binding.llReviews.visibility = View.GONE
            }
        }

        // Works out the points this product earns from the store's earn ratio and rounding rule,
        // lets a stored points value on the product override that, and shows the store's points
        // message with the number filled in.
        viewModel.rewardsResult.observe(viewLifecycleOwner) {
            if (it is Result.Success) {
                val response = it.value as RewardsData
                val productData = viewModel.product
                if (productData != null) {
                    var points: Double
                    val salePrice = productData.sale_price
                    val regularPrice = productData.regular_price
                    val price = productData.price
                    // On sale: a sale price of "0.0" counts as 0; an empty sale price falls back
                    // to the regular price, then the price. Not on sale: the price unless it is
                    // "0.0". Unparseable values give 0.0.
                    var amount = if (productData.on_sale) {
                        if (!salePrice.isNullOrEmpty()) {
                            if (salePrice != "0.0") {
                                try {
                                    salePrice.toDouble()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    0.0
                                }
                            } else {
                                0.0
                            }
                        } else if (!regularPrice.isNullOrEmpty()) {
                            try {
                                regularPrice.toDouble()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                0.0
                            }
                        } else if (!price.isNullOrEmpty()) {
                            try {
                                price.toDouble()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                0.0
                            }
                        } else {
                            print("Logic is wrong")
                            0.0
                        }
                    } else if (!price.isNullOrEmpty() && price != "0.0") {
                        try {
                            price.toDouble()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            0.0
                        }
                    } else {
                        0.0
                    }
                    // The earn ratio is "points:spent" text, so it must contain a colon, since the
                    // second part is read directly.
                    val rewards = response.wc_points_rewards_earn_points_ratio
                    val rounding = response.wc_points_rewards_earn_points_rounding
                    val ratio = rewards.split(":")
                    val point = ratio[0].formatToDouble("%.2f")
                    val spent = ratio[1].formatToDouble("%.2f")
                    // Equal parts keep the amount as is. Example: ratio "1:2" and amount 50 give
                    // 50 / (2 / 1) = 25 before rounding.
                    if (point == spent) {
                        points = rounding.roundPoints(amount)
                    } else {
                        amount /= (spent / point)
                        points = rounding.roundPoints(amount)
                    }

                    // A points value stored on the product replaces the calculated one
                    viewModel.requireProduct().meta_data?.let { metadataList ->
                        metadataList
                            .filter { metadata -> metadata.key == "_wc_points_earned" }
                            .takeIf { filteredList -> filteredList.isNotEmpty() }
                            ?.first()?.value?.let { value ->
                                when (value) {
                                    is Int -> points = value.toDouble()
                                    is String -> points = value.toDouble()
                                }
                            }
                    }
                    // An empty single-product message hides the rewards row.
                    if (response.wc_points_rewards_single_product_message.isEmpty()) {
                        binding.llRewards.visibility = View.GONE
                        binding.viewRewards.visibility = View.GONE
                    } else {
                        binding.llRewards.visibility = View.VISIBLE
                        binding.viewRewards.visibility = View.VISIBLE
                        // {points} and {points_label} are replaced with bold, highlight-coloured
                        // HTML before the message is converted from HTML.
                        val message = Html.fromHtml(
                            response.wc_points_rewards_single_product_message
                                .replace("{points}", "<b><font color = \"$highlightColor\">$points</font></b>")
                                .replace("{points_label}", "<b><font color = \"$highlightColor\"> Points </font></b>"),
                            63
                        ).toString()
                        // The translated message is set by RewardsMessageCallback.
                        Translator.translateFormatted(message, RewardsMessageCallback(this))
                        // Only a shown message stores the points, so addToCart uses 0.0 when the
                        // message is empty.
                        this@ProductDetailFragment.points = points
                    }
                }
            } else {
                binding.llRewards.visibility = View.GONE
                binding.viewRewards.visibility = View.GONE
            }
        }

        // A successful remove saves the returned wishlist, clears both hearts if the product's
        // wishlist id is gone, and notifies other screens with this screen's tag. A failure shows
        // a translated error.
        viewModel.removeWishlistResult.observe(viewLifecycleOwner) { value ->
            binding.progressBar.visibility = View.GONE
            when (value) {
                is Result.Success -> {
                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    ApiData.instance!!.saveWishlist(requireContext(), value.value as ArrayList<String>)
                    // Non-simple products are checked by their parent id when it is set and not 0,
                    // matching wishlistItemId.
                    val currentId = if (viewModel.requireProduct().type != "simple") {
                        val parentId = viewModel.requireProduct().parent_id
                        if (parentId != null && parentId != 0) parentId.toString() else viewModel.requireProduct().id.toString()
                    } else {
                        viewModel.requireProduct().id.toString()
                    }
                    // The hearts change only when the server's list confirms the removal.
                    if (!(value.value as ArrayList<*>).contains(currentId)) {
                        inWishlist = false
                        setWishlistIcon(false)
                        setTitleBarWishlistIcon(false)
                    }
                    // The tag lets this screen's own wishlistChanged observer tell the notice came
                    // from here.
                    cartViewModel.notifyWishlistChanged("ProductDetailsFragment")
                }
                is Result.Failure -> Translator.translate(getString(R.string.wishlist_remove_error), WishlistRemoveErrorCallback(this))
                else -> {}
            }
        }

        // Mirrors the remove observer: the returned wishlist is saved and the hearts fill only
        // when it contains the product's wishlist id.
        viewModel.addWishlistResult.observe(viewLifecycleOwner) { value ->
            binding.progressBar.visibility = View.GONE
            when (value) {
                is Result.Success -> {
                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    ApiData.instance!!.saveWishlist(requireContext(), value.value as ArrayList<String>)
                    val currentId = if (viewModel.requireProduct().type != "simple") {
                        val parentId = viewModel.requireProduct().parent_id
                        if (parentId != null && parentId != 0) parentId.toString() else viewModel.requireProduct().id.toString()
                    } else {
                        viewModel.requireProduct().id.toString()
                    }
                    if ((value.value as ArrayList<*>).contains(currentId)) {
                        inWishlist = true
                        setWishlistIcon(true)
                        setTitleBarWishlistIcon(true)
                    }
                    cartViewModel.notifyWishlistChanged("ProductDetailsFragment")
                }
                is Result.Failure -> Translator.translate(getString(R.string.wishlist_add_error), WishlistAddErrorCallback(this))
                else -> {}
            }
        }

        binding.clWishlist.setOnClickListener(WishlistClickListener(this, 0))

        // A loaded profile is saved as JSON and, when present, its wishlist is saved too; failures
        // are only logged.
        viewModel.userProfileResult.observe(viewLifecycleOwner) {
            when (it) {
                is Result.Success -> {
                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    val gson = Gson()
                    val json = gson.toJson(it.value)
                    ApiData.instance!!.saveUserProfile(requireContext(), json)

                    val user = it.value as UserProfileData
                    user.ams_wishlist?.let { wishlistData ->
                        if (ApiData.instance == null) {
                            ApiData.instance = ApiData()
                        }
                        ApiData.instance!!.saveWishlist(requireContext(), wishlistData)
                    }
                }
                else -> { Logger.log("------------>", "UserProfileError") }
            }
        }

        // A refresh request reloads related products in whichever mode onViewCreated picked: the
        // paged list is refreshed, or the id list is fetched again.
        cartViewModel.refreshRelatedProducts.observe(viewLifecycleOwner) {
            if (it) {
                val productSettings = defaultData.theme?.app_settings?.product_settings
                if (productSettings != null) {
                    val relatedProductsBool = productSettings.show_related_products_bool
                    if (relatedProductsBool != null && relatedProductsBool.toInt() == 1) {
                        val relatedFilter = productSettings.filter_related_products_by_on_detail_page
                        // A missing, empty or "default" filter takes the id-based path.
                        if (!relatedFilter.isNullOrEmpty() && productSettings.filter_related_products_by_on_detail_page != "default") {
                            binding.productsView.pagingItems?.refresh()
                        } else {
                            showRelatedProducts(viewModel.requireProduct().related_ids)
                        }
                    }
                }
            }
        }

        // A wishlist refresh notifies with this screen's tag, then re-reads the stored wishlist
        // for both hearts.
        cartViewModel.wishlistRefresh.observe(viewLifecycleOwner) {
            if (it) {
                cartViewModel.notifyWishlistChanged("ProductDetailsFragment")
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                val wishlist = ApiData.instance!!.getWishlist(requireContext())
                if (wishlist.contains(wishlistItemId())) {
                    inWishlist = true
                    setWishlistIcon(true)
                } else {
                    inWishlist = false
                    setWishlistIcon(false)
                }
                setTitleBarWishlistIcon(inWishlist)
            }
        }

        // The badge starts from the stored cart total and then follows the shared cart count.
        updateCartBadge(getCartCount())
        cartViewModel.cartCount.observe(viewLifecycleOwner) {
            updateCartBadge(it)
        }

        requireActivity()
        val appMonetizationVal = defaultData.theme?.app_monetization?.implementation_version
        // Runs exactly when the banner ads above were not loaded: implementation_version empty,
        // null or "1".
        if (!(!appMonetizationVal.isNullOrEmpty() && appMonetizationVal != "1")) {
            val androidMonetization = defaultData.theme?.app_monetization?.android
            if (androidMonetization != null) {
                val pageToggle = androidMonetization.product_detail_page_toggle
                if (pageToggle != null && pageToggle.toInt() == 1) {
                    val productDetailPageAds = androidMonetization.product_detail_page_ads
                    if (productDetailPageAds != null && !productDetailPageAds.isEmpty()) {
                        // Reads the placement's ad settings; no ad is shown from here
                        val model = productDetailPageAds.first()
                        requireActivity()
                        model.ad_unit_id
                        model.ad_position
                        binding.llAdTop
                        binding.llAdBottom
                    }
                }
            }
        }

        // The pair carries a changed flag and the tag of the screen that changed the wishlist.
        cartViewModel.wishlistChanged.observe(viewLifecycleOwner) {
            // Changes made by another screen while this one is not current update the hearts from
            // storage and request a related-products refresh; anything else only marks a pending
            // wishlist update.
            if (it.first && it.second != "ProductDetailsFragment" && CartUtils.currentScreen != "ProductDetailsFragment") {
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                val wishlist = ApiData.instance!!.getWishlist(requireContext())
                if (wishlist.contains(wishlistItemId())) {
                    inWishlist = true
                    setWishlistIcon(true)
                    binding.ivWishlist.clearColorFilter()
                } else {
                    inWishlist = false
                    setWishlistIcon(false)
                    binding.ivWishlist.setColorFilter(colorSecondaryText.toArgb())
                }
                cartViewModel.refreshRelatedProducts.setValue(true)
                setTitleBarWishlistIcon(inWishlist)
            } else {
                CartUtils.pendingWishlistUpdate = true
            }
        }

        // The in-app SKU is looked up only when IAP is enabled for Android and the billing manager
        // is ready; a manager that is not ready skips the lookup.
        val iapStatus = defaultData.theme?.subscription_add_ons?.iap?.data?.android?.status
        if (iapStatus != null && iapStatus == 1) {
            val billingManager = (requireApplication() as BaseApplication).getBillingManager()
            if (billingManager.isReady()) {
                queryInAppProducts(viewModel.requireProduct().id.toString(), billingManager)
            }
        }

        // Reacts only to changes of the product shown: 0 or fewer resets the badge and brings back
        // the add button, otherwise the badge shows the stored count.
        cartViewModel.cartProductChanged.observe(viewLifecycleOwner) {
            val currentId = viewModel.requireProduct().id
            if (it != null && currentId == it) {
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                val count = ApiData.instance!!.getCartQuantity(viewModel.requireProduct().id, requireContext())
                if (count <= 0) {
                    binding.txtCartBadge.text = "0"
                    cartQuantity = 0
                    binding.btnAddCart.visibility = View.VISIBLE
                    binding.rlCartCount.visibility = View.GONE
                } else {
                    binding.txtCartBadge.text = count.toString()
                    cartQuantity = count
                }
            }
        }

        // A created order starts the billing flow; a failed order shows the failure result screen.
        viewModel.orderResult.observe(viewLifecycleOwner) {
            binding.progressBar.visibility = View.GONE
            when (it) {
                is Result.Success -> {
                    val details = skuDetails!!
                    val billingManager = (requireApplication() as BaseApplication).getBillingManager()
                    val token = UUID.randomUUID().toString()
                    appAccountToken = token
                    binding.progressBar.visibility = View.VISIBLE
                    // The SKU details stored by startPurchase are required here.
                    val params = BillingFlowParams.newBuilder()
                        .setSkuDetails(details)
                        .setObfuscatedAccountId(token)
                        .build()
                    billingManager.launchBillingFlow(requireActivity(), params)
                }
                is Result.Failure -> showOrderResult(false)
                else -> {}
            }
        }
    }


    /**
     * CART opens RewardsFragment. WISH toggles the wishlist through updateItemStatus while online
     * and shows an offline error toast otherwise.
     */
    override fun onTitleBarClick(action: AMSTitleBar.TitleBarAction?) {
        if (action == AMSTitleBar.TitleBarAction.CART) {
            navigateTo(RewardsFragment())
        }else if (action == AMSTitleBar.TitleBarAction.WISH) {
            // The network check happens before any id is worked out.
            if (CartUtils.isConnected(requireContext())) {

                // Variable products are stored in the wishlist under their parent id
                val itemId = if (viewModelState().requireProduct().type != "simple") {
                    if (viewModelState().requireProduct().parent_id == null || viewModelState().requireProduct().parent_id == 0) {
                        "${viewModelState().requireProduct().id}"
                    } else {
                        "${viewModelState().requireProduct().parent_id}"
                    }
                } else {
                    "${viewModelState().requireProduct().id}"
                }

                // The callbacks update inWishlist from the value updateItemStatus passes, which is
                // negated for removals.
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
                // The translated offline message is shown as a short toast.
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

    override fun loadCategory(id: String, callback: (Boolean) -> Unit) {
        // no-op
    }

    /**
     * Shows the content again after connectivity returns and refetches the product, by the
     * product_id argument when opened from the bottom bar, otherwise by ApiData's selected item,
     * which must hold a Value.
     */
    override fun showProductContent() {

        requireBinding().ivNoInternet.visibility = View.GONE
        requireBinding().nestedScrollView.visibility = View.VISIBLE

        if (fromArgs) {
            arguments?.let { bundle ->
                fetchProductDetails(bundle.getInt("product_id", 0))
            }
        }
        else {
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            val apiData = ApiData.instance!!
            fetchProductDetails((apiData.selectedItem().data as Value).id)
        }

        // getLocalVisibleRect is true while any part of mainView is on screen. Then the floating
        // cart and wishlist buttons show; otherwise the full title bar takes over.
        val scrollBounds = Rect()
        val isVisible = requireBinding().mainView.getLocalVisibleRect(scrollBounds)

        if (isVisible) {
            requireBinding().titleBar.setStatusHeight(0f)
            requireBinding().titleBar.setBarVisibility(View.GONE)
            requireBinding().clCart.visibility = View.VISIBLE
            requireBinding().clWishlist.setCardVisible(CartUtils.showWishlist && defaultData.theme?.app_settings?.product_settings?.enable_wishlist_on_detail_page.isEnabled())
        } else {
            requireBinding().clCart.visibility = View.GONE
            requireBinding().clBack.visibility = View.GONE
            requireBinding().clWishlist.visibility = View.GONE
            requireBinding().titleBar.setStatusHeight(100f)
            requireBinding().titleBar.setBarVisibility(View.VISIBLE)
        }
    }

    /**
     * The offline state hides content and floating buttons and shows the full title bar, whose
     * left button follows the same menu rule as onViewCreated.
     */
    override fun showOfflineState() {
        requireBinding().ivNoInternet.visibility = View.VISIBLE
        requireBinding().ivNoInternet.setImageResource(ColorHelper.offlineImageRes())
        requireBinding().nestedScrollView.visibility = View.GONE
        requireBinding().clCart.visibility = View.GONE
        requireBinding().clBack.visibility = View.GONE
        requireBinding().clWishlist.visibility = View.GONE
        requireBinding().titleBar.setStatusHeight(100f)
        requireBinding().titleBar.setBarVisibility(View.VISIBLE)
        if (fromArgs) {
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


    /**
     * Ignores calls within clickIntervalMillis of the last accepted one. Example: taps at 0 ms,
     * 600 ms and 1200 ms run the check at 0 and 1200. The check itself runs on the IO dispatcher.
     */
    override fun checkIap(iapId: String, callback: (Boolean) -> Unit) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - startTime < clickIntervalMillis) {
            // Ignore interactions if the time interval has not passed
            return
        }
        startTime = currentTime
        val iapEnabled = defaultData.theme?.subscription_add_ons?.iap?.data?.android?.status == 1
        // Each accepted call starts CheckIapCoroutine in a new CoroutineScope, passing whether IAP
        // is enabled for Android.
        CoroutineScope(Dispatchers.IO).launch(block = CheckIapCoroutine(iapEnabled, this, iapId, callback))
    }


    /**
     * Only purchases in the PURCHASED state are handled; pending or other states are ignored.
     */
    override fun onPurchaseUpdated(purchase: Purchase) {
        when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> {
                val iapId: String = "${viewModelState().requireProduct().id}"
                val packageName: String = requireContext().getPackageName()
                val purchaseToken: String = purchase.purchaseToken

                // The verify request carries the app's package name, the purchase token and the
                // product id as text.
                val iapRequest = IAPModel(packageName,purchaseToken,iapId)

                if (iapId.isNotEmpty()) {
                    val productState = viewModelState()
                    productState.viewModelScope.launch(block = VerifyIapPurchaseCoroutine(productState,
                        defaultData.api_version_info?.api_ams_wc_post_verify_purchase?.apiUrl!!,iapRequest
                    ))
                }
                // Each purchase update adds another PurchaseUpdateObserver on purchaseResult for
                // the view's lifecycle.
                viewModelState().purchaseResult.observe(viewLifecycleOwner,
                    PurchaseUpdateObserver(this))


            }
        }
    }

    companion object {
        const val GRID_SPAN_COUNT = 0


        @OptIn(ExperimentalLayoutApi::class)
        @JvmStatic
        @Composable
        fun renderAttributes(f: ProductDetailFragment, attribute: Attribute) {
            // Renders one attribute's options as tappable chips. The selection is Compose state
            // seeded from defaultSelectedValue; a pick also filters the variations.
            Box(modifier = Modifier.padding(horizontal = 0.dp, vertical = 3.3.dp)) {
                // FlowRow wraps the chips onto further lines when they do not fit the width.
                FlowRow(modifier = Modifier) {
                    // The selection is remembered without a key, so later changes to
                    // defaultSelectedValue do not reset it while this composable stays in place.
                    var selected by remember { mutableStateOf(attribute.defaultSelectedValue) }

                    attribute.options.forEach { option ->

                        val ui = f.viewModel
                        // other holds this attribute's name and is used both to find the view
                        // model's copy of the attribute and as its filter key.
                        val other = attribute.name.toString()
                        val modelAttribute = ui.getAttributes().find { it.name == other }
                        // Options of this attribute that still occur in a variation matching the other selected attributes
                        val availableForOthers = modelAttribute?.let {
                            val variations: List<Map<String, String>> = ui.variations
                            val filters = ui.selectedFilters

                            // All selected filters except this attribute's own are applied.
                            // Example: with (Color, Red) and (Size, M) selected, the Size chips
                            // see only the Red variations.
                            val filtered = if (filters.isNotEmpty()) {
                                filters.fold(variations) { acc, (k, v) ->
                                    if (k == other) acc else acc.filter { it[k] == v }
                                }
                            } else {
                                variations
                            }

                            // Options are matched against any value in each remaining map, not
                            // only under this attribute's key. Example: Red variations with Size S
                            // and L leave S and L available and mark M unavailable.
                            val availableForCurrent = (it.options as ArrayList<String>).toMutableList().let { opts ->
                                val iter = opts.iterator()
                                while (iter.hasNext()) {
                                    val o = iter.next()
                                    if (filtered.none { map -> map.containsValue(o) }) {
                                        iter.remove()
                                    }
                                }
                                opts
                            }

                            availableForCurrent
                        } ?: mutableListOf()

                        // When the view model has no attribute of this name the list is empty, so
                        // every option is drawn disabled.
                        val isAvailable = option in availableForOthers

                        // Only an available option equal to the current selection gets the
                        // selected background; all others use the screen background.
                        var bgColor = if (isAvailable && selected.isNotEmpty()) {
                            if (selected == option) {
                                f.selectedColor
                            } else f.backgroundColor
                        } else {
                            f.backgroundColor
                        }
                        // The selected option's text takes the background colour to contrast with
                        // the accent fill; unavailable options use the disabled text colour.
                        val textColor = if (isAvailable) {
                            if (selected.isNotEmpty() && selected == option) {
                                f.backgroundColor
                            } else {
                                f.textColor
                            }
                        } else {
                            f.disabledTextColor
                        }

                        // Each chip has a 1 dp border and 5 dp rounded corners, with spacing on
                        // its top and end sides.
                        Column(
                            modifier = Modifier
                                .padding(start = 0.dp, top = 6.7.dp, end = 6.7.dp, bottom = 0.dp)
                                .clip(RoundedCornerShape(5.dp))
                                .border(1.dp, f.borderColor, RoundedCornerShape(5.dp))
                                .background(bgColor)
                                .clickable {
                                    // Clicks on unavailable options are ignored. A pick becomes
                                    // the attribute's filter, and the variation it leaves is shown.
                                    if (isAvailable) {
                                        bgColor = f.selectedColor
                                        selected = option
                                        attribute.defaultSelectedValue = option
                                        // The attribute keeps a single filter entry: the old pair
                                        // for it is removed before the new option is added.
                                        ui.selectedFilters.removeAll { it.first == other }
                                        ui.selectedFilters.add(Pair(other, option))
                                        // A copy of the filters is passed with fresh variation
                                        // maps, and filterVariations rebinds the price for the
                                        // variation they leave.
                                        f.filterVariations(0, ArrayList(ui.selectedFilters), ui.variationMaps())
                                    }
                                }
                        ) {
                            // The option starts as its raw text and is replaced when
                            // HtmlHelper.translate delivers the translation.
                            var text by remember { mutableStateOf(option) }
                            HtmlHelper.translate(text) { text = it }
                            Text(
                                text = text,
                                modifier = Modifier.padding(horizontal = 19.dp, vertical = 7.dp),
                                color = textColor,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Medium,
                                fontFamily = f.fontFamily
                            )
                        }

                    } // options.forEach
                }
            }
        }
    }
}
