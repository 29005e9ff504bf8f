package app.productdetail

import actions.CartActionListener3
import app.cart.ui.ComposeActions
import app.ui.adapters.ProductImageAdapter
import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import app.dpa.android.R
import app.dpa.android.network.models.asyncDashboard.Attribute
import app.dpa.android.network.models.asyncDashboard.CommonAttributeData
import app.dpa.android.network.models.asyncDashboard.Value
import app.dpa.android.network.models.defaultData.DefaultData
import app.dpa.android.network.models.settings.SettingsData
import app.dpa.android.network.models.variations.VariationsData
import base.BaseFragment
import base.ItemAdapter
import com.android.billingclient.api.SkuDetails
import content.ContentHost
import databinding.ProductDetailBinding
import listeners.ActionListener
import listeners.CartActionListener
import state.AppState
import theme.AppFonts
import theme.AppTheme
import theme.ThemeColors
import theme.Translator
import ui.viewmodel.CartViewModel
import viewmodel.ProductDetailViewModel
import viewmodel.ProductViewModel
import viewmodel.ProfileViewModel

class ProductDetailFragment :
        BaseFragment(),
        ComposeActions,
        ContentHost,
        CartActionListener,
        CartActionListener3,
        ActionListener {

    val productViewModel: ProductViewModel by activityViewModels()
    var quantity: Int = 0
    var isLoading: Boolean = false
    var isVariationSelected = false
    var isLoading2: Boolean = false
    var points: Double = 0.0
    var isFirstLoad: Boolean = false
    var cartQuantity: Int = 0
    var inWishlist: Boolean = false
    val cartViewModel: CartViewModel by activityViewModels()
    val profileViewModel: ProfileViewModel by activityViewModels()
    var attributeAdapter: ItemAdapter<Attribute>? = null
    var addCartHidden: Boolean = false
    var productId: String = ""
    var skuDetails: SkuDetails? = null
    var currencyFormat: String = ""
    lateinit var defaultData: DefaultData
    var settingsData: SettingsData? = null
    var fromArgs: Boolean = false
    var variationsData: VariationsData? = null
    var binding: ProductImageAdapter? = null
    val relatedProducts = ArrayList<Any>()

    val argsId = if (ThemeColors.themeMode != AppTheme.Mode.DARK) ThemeColors.lightBackground else ThemeColors.darkBackground

    val borderColor =
            ThemeColors.themed(ThemeColors.darkBorder, ThemeColors.lightBorder)

    val colorPrimaryText =
            if (ThemeColors.themeMode == AppTheme.Mode.DARK)
                    ThemeColors.lightBackground
            else ThemeColors.lightPrimaryText

    val colorSecondaryText =
            if (ThemeColors.themeMode == AppTheme.Mode.DARK)
                    ThemeColors.darkSecondaryText
            else ThemeColors.lightSecondaryText

    val colorAccent =
            if (ThemeColors.themeMode == AppTheme.Mode.DARK)
                    ThemeColors.darkAccent
            else ThemeColors.lightAccent

    val colorBorder =
            ThemeColors.themed(ThemeColors.darkOutline, ThemeColors.lightOutline)
    val cardColor =
            ThemeColors.themed(ThemeColors.cardBackground, ThemeColors.cardBackground)
    val cardElevation = ThemeColors.cardElevation

    val highlightColor =
            if (ThemeColors.themeMode == AppTheme.Mode.DARK)
                    "#ffffff"
            else "#1a1a1a"
    val categoryId = ThemeColors.themed(ThemeColors.lightBackground, ThemeColors.lightCategory)
    val clickIntervalMillis: Long = 1000
    var appAccountToken = ""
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
     * The cast throws if the fragment's view model is not a ProductDetailViewModel.
     */
    val productViewModelOf
        get() = (getViewModel() as ProductDetailViewModel)

    /**
     * Both the shimmer placeholder and the loader are hidden together, so neither stays over the
     * loaded content.
     */
    private fun hideShimmer() {
        (getViewBinding() as ProductDetailBinding).shimmerComposeView.visibility = View.GONE
        (getViewBinding() as ProductDetailBinding).loaderView.updateVisibility(View.GONE)
    }

    // Simple products sold as an in-app purchase get the purchase button instead of the cart controls.
    private fun showInAppPurchase(
            details: SkuDetails,
            buttonText: String
    ) {
        // The login state is read once, when the button is set up, and handed to the click
        // listener as a fixed value. A login or logout after that is not seen by the listener
        // until this method runs again.
        val isLoggedIn =
                requireContext()
                        .getSharedPreferences(
                                "CMS_SHARED_PREFERENCES",
                                Context.MODE_PRIVATE
                        )
                        .getBoolean("isLoggedIn", false)
        // Only products of type "simple" are changed here. For any other type this method does
        // nothing, so the cart controls stay and no purchase click listener is set.
        if ((getViewModel() as ProductDetailViewModel).currentProduct().type == "simple") {
            // Only dark mode recolors the button to white with a black label and icon. Light mode
            // keeps the colors from the layout.
            if (AppState.themeMode == AppTheme.Mode.DARK) {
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
            // This flag records that the cart controls were replaced by the purchase button.
            addCartHidden = true
            (getViewBinding() as ProductDetailBinding).btnAddCart.visibility = View.GONE
            (getViewBinding() as ProductDetailBinding).acvAddCartBackground.visibility = View.GONE
            (getViewBinding() as ProductDetailBinding).rlCartCount.visibility = View.GONE
            (getViewBinding() as ProductDetailBinding).tvInApp.text = buttonText
            (getViewBinding() as ProductDetailBinding).btnInApp.visibility = View.VISIBLE
            (getViewBinding() as ProductDetailBinding).tvPrice.text =
                    details.b()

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
            // Anything other than exactly 1 counts as off, including a missing settings branch.
            // Options are then joined onto one line instead of listed.
            val isShow =
                    defaultData
                            .theme
                            ?.app_settings
                            ?.product_settings
                            ?.show_additional_information_as_list_on_detail_page == 1

            val attributes =
                    ArrayList<CommonAttributeData>()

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
                // An Int value is kept even when it is zero. A String is kept only if something is
                // left after trimming. Values of any other type, including null, are dropped.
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
            // Visible product attributes come first, followed by the custom fields, in the order
            // they were added above.
            attributes.forEach { data ->
                Column(
                        modifier =
                                Modifier.padding(
                                        top = 20.dp
                                ),
                ) {
                    // The remembered state survives recomposition, so a translation that has
                    // already arrived stays on screen instead of reverting to the raw name.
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
                            fontFamily = AppFonts.family
                    )
                    data.options?.let {
                        // An attribute with no options still shows its name, just without a line
                        // of values under it.
                        if (it.isNotEmpty()) {
                            if (isShow) {
                                // The first option gets no top gap and every later one gets 5 dp.
                                // For example, three options are padded 0, 5 and 5 dp.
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
                                            fontFamily = AppFonts.family
                                    )
                                }

                            } else {
                                // For example, options ["Red", "Blue"] become "Red, Blue", which
                                // is sent to the translator as one string rather than per option.
                                val joined = it.joinToString(", ") { option -> option }
                                val options = remember { mutableStateOf(joined) }
                                Translator.translate(joined) { translated -> options.value = translated }
                                Text(
                                        text = options.value,
                                        color = colorSecondaryText,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Light,
                                        fontFamily = AppFonts.family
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
        override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
        ): Boolean {
            request?.url?.let {
                // Each tapped link opens a new web page screen, with the full URL passed under the
                // "url" argument.
                addFragment(
                        WebPageFragment().apply {
                            arguments =
                                    Bundle().apply { putString("url", it.toString()) }
                        }
                )
            }
            // Always returning true means the WebView never loads a link itself. This holds even
            // when the request or its URL is null, in which case the link is swallowed and nothing
            // opens.
            return true
        }
    }

    companion object {
        const val GRID_SPAN_COUNT = 0
    }
}
