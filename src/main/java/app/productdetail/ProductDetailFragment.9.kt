package app.productdetail

import app.ui.adapters.ProductImageAdapter
import amsbase.ContentHost
import amsutils.IconUtils
import amsutils.ThemeUtils
import amsutils.Translator
import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dpa.android.BaseApplication
import app.dpa.android.R
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.asyncDashboard.Attribute
import app.dpa.android.network.models.asyncDashboard.Value
import app.dpa.android.network.models.defaultData.DefaultData
import app.dpa.android.network.models.productDetail.ProductDetailsImageModel
import app.dpa.android.network.models.reviews.ReviewData
import app.dpa.android.network.models.rewards.RewardsData
import app.dpa.android.network.models.settings.SettingsData
import app.dpa.android.network.models.userProfile.UserProfileData
import app.dpa.android.network.models.variations.VariationsData
import app.dpa.android.ui.activities.HomeActivity
import base.BaseFragment
import base.SimpleListAdapter
import callbacks.CartActionListener2
import app.cart.ui.ComposeActions
import clicklisteners.CardClickAction
import clicklisteners.CardClickListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import config.ThemeProvider
import databinding.ProductDetailBinding
import extensions.asBoolean
import extensions.formatToDouble
import extensions.logDebug
import extensions.roundPoints
import extensions.showIf
import extensions.toRatingFloat
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.AppLog
import productlist.ActionListener
import productlist.CartActionListener
import productlist.ProductListAdapter
import productlist.RelatedProductItem
import results.Resource
import tabs.ImageTabStrategy
import typography.AppFont
import utils.AdsHelper
import utils.AppUtils
import ui.viewmodel.BooleanStatesViewModel
import ui.viewmodel.CartManager
import ui.viewmodel.CartViewModel
import ui.viewmodel.ProductDetailState

/**
 * Product detail screen. It binds one product and drives its variations, reviews, rewards, related
 * products, wishlist, cart badge and in-app purchase.
 */
class ProductDetailFragment :
    BaseFragment<ProductDetailState, ProductDetailBinding>(),
    ActionListener,
    ContentHost,
    ComposeActions,
    CartActionListener,
    CartActionListener2 {

    lateinit var attributeAdapter: SimpleListAdapter<Attribute>
    val fontFamily: AppFont
    var addCartHidden = false
    var isFirstLoad = false
    var isLoading = false
    var cartQuantity = 0
    /**
     * Holds a variation id, not an amount. It is set from parent_id or ams_default_variation_id,
     * and the variations observer matches it against each variation's id.
     */
    var quantity: Int = 0
    lateinit var defaultData: DefaultData
    var settingsData: SettingsData? = null
    lateinit var variationsList: VariationsData
    lateinit var adapter: ProductImageAdapter
    val relatedProducts = ArrayList<Value>()
    var isVariationSelected = false
    var isLoading2 = false
    var fromArgs = false
    var productId: String = ""
    var points: Double = 0.0
    var currencyFormat: String = ""
    var skuDetails: SkuDetails? = null
    val productViewModel: CartViewModel by activityViewModels()
    val cartViewModel: CartManager by activityViewModels()
    val profileViewModel: BooleanStatesViewModel by activityViewModels()
    var inWishlist = false
    val argsId: Color
    val cardElevation: Color
    val colorSecondaryText: Color
    val colorAccent: Color
    val colorBorder: Color
    val cardColor: Color
    val borderColor: Color
    val colorPrimary: Color
    val highlightColor: String
    val categoryId: Long
    var appAccountToken: String? = null

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        defaultData = ApiData.instance!!.getDefaultData(requireContext())
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        settingsData = ApiData.instance!!.getSettingsData(requireContext())

        binding.topLayout.setBackgroundColor(argsId.toArgb())
        binding.productName.setTextColor(colorSecondaryText.toArgb())
        binding.price.setTextColor(colorAccent.toArgb())
        binding.oldPrice.setTextColor(colorAccent.toArgb())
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

        val textColors = ThemeProvider.current().colors
        val loggedInTextColor = ThemeUtils.colorOf(textColors?.get(0)).toArgb()
        val iconsColor = ThemeUtils.colorOf(null).toArgb()
        binding.btnAddCart.setTextColor(loggedInTextColor)
        binding.aClApply.setColorFilter(iconsColor)
        binding.icNextCoupon.setColorFilter(iconsColor)
        binding.txtCartBadge.setTextColor(iconsColor)
        binding.ivCartIcon.setImageResource(ThemeUtils.cartIconRes())
        binding.cart.setCardBackgroundColor(argsId.toArgb())
        binding.textBtnCart.setCardBackgroundColor(argsId.toArgb())
        binding.textBtnCart.cardElevation = 0f
        binding.textBtnCart.radius = 100f
        binding.clWishlist.setCardBackgroundColor(argsId.toArgb())
        binding.cardContainer.setCardBackgroundColor(argsId.toArgb())
        binding.ivBack.setColorFilter(colorSecondaryText.toArgb())
        binding.ivCart.setColorFilter(colorSecondaryText.toArgb())
        binding.ivToolbarIcon.setColorFilter(colorSecondaryText.toArgb())
        binding.ivQuantityIcon.setImageResource(ThemeUtils.quantityIconRes())
        IconUtils.applyIcon(binding.ivBack, IconUtils.backIcon, -1, R.drawable.ic_back_product_details)
        IconUtils.setIcon(binding.ivWishlist, R.drawable.ic_heart_product_details_unselected)
        IconUtils.applyIcon(binding.ivCart, IconUtils.cartIcon, -1, R.drawable.ic_cart_product_details)

        // One drawable instance backs both views, so any change to it shows on both.
        val drawable = GradientDrawable()
        drawable.setShape(GradientDrawable.RECTANGLE)
        drawable.setStroke(4, cardElevation.toArgb())
        drawable.setColor(android.graphics.Color.TRANSPARENT)
        drawable.cornerRadius = 20f
        binding.llRewards.background = drawable
        binding.llWriteReview.background = drawable

        val whiteLabelStatus = defaultData.theme?.subscription_add_ons?.white_label_feature?.status
        // The powered-by label shows only when the white-label status is exactly 0. A missing
        // status hides it.
        if (whiteLabelStatus == 0) binding.txtPoweredBy.visibility = View.VISIBLE else binding.txtPoweredBy.visibility = View.GONE
        binding.txtPoweredBy.setOnClickListener(DetailClickListener(this, 0))

        requireActivity()
        val appMonetization = defaultData.theme?.app_monetization?.implementation_version
        // Banner ads load only when an implementation version is set and is not "1".
        if (!appMonetization.isNullOrEmpty() && appMonetization != "1") {
            AdsHelper(requireActivity()).loadBannerAds(requireActivity(), defaultData, "product_details", binding.llAdTop, binding.llAdBottom)
        }

        // Requires a looper on the calling thread. The posted task runs 2000 ms later on that
        // thread.
        val handler = Handler(Looper.myLooper()!!)
        handler.postDelayed(androidx.appcompat.widget.n1_2(this, 2), 2000)

        // The setting must be present, since the result is unwrapped with !!. Only the value 1
        // hides the cart controls.
        val loginDisabled = defaultData.theme?.app_settings?.general_settings?.disable_login_signup_module?.let { it == 1 }
        if (loginDisabled!!) {
            binding.btnAddCart.visibility = View.GONE
            binding.rlCartCount.visibility = View.GONE
        } else {
            if (!addCartHidden) binding.btnAddCart.visibility = View.VISIBLE
            // The cart counter starts hidden in both branches. Only the add button depends on
            // addCartHidden.
            binding.rlCartCount.visibility = View.GONE
        }

        // Tapping an image opens the gallery when the store allows it
        adapter = ProductImageAdapter(ArrayList(), defaultData) { position, images ->
            val showInGallery = defaultData.theme?.app_settings?.product_settings?.show_images_in_gallery
            // A missing gallery setting opens the gallery. A present one opens it only when it
            // converts to 1; any other value ignores the tap.
            if (showInGallery == null) {
                val model = ProductDetailsImageModel(position, images)
                productViewModel.galleryImages.i(model)
                navigateTo(ProductGalleryFragment())
            } else {
                val galleryFlag = defaultData.theme?.app_settings?.product_settings?.show_images_in_gallery
                if (galleryFlag != null && galleryFlag.toInt() == 1) {
                    val model = ProductDetailsImageModel(position, images)
                    productViewModel.galleryImages.i(model)
                    navigateTo(ProductGalleryFragment())
                }
            }
        }
        binding.vpImages.adapter = adapter
        // Ties the tab strip to the image pager, so each tab tracks one image page.
        TabLayoutMediator(binding.tabLayout, binding.vpImages, ImageTabStrategy()).attach()

        binding.cart.setOnClickListener(CardClickListener(this, 3))

        binding.textBtnCart.setOnClickListener(CardClickAction(this, 2))

        // Parse and bind product data
        try {
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            // Any failure in this block, including a pair that does not hold a Value, falls
            // through to the catch. The catch then loads by the "product_id" argument instead.
            val (productList, productModel) = ApiData.instance!!.getProductPair()
            viewModel.product = productList as Value
            viewModel.productSource = productModel as String?
            bindProduct(viewModel.requireProduct())

            // Offline, the product is still bound, but the content is hidden behind the
            // no-internet image.
            if (!AppUtils.isNetworkAvailable(requireContext())) {
                binding.nestedScrollView.visibility = View.GONE
                binding.ivNoInternet.visibility = View.VISIBLE
                binding.ivNoInternet.setImageResource(ThemeUtils.noInternetImageRes())
            }
        } catch (_: Exception) {
            val args = arguments
            if (viewModel.product != null) {
                binding.nestedScrollView.visibility = View.VISIBLE
                binding.ivEmptyDetails.visibility = View.GONE
            } else {
                binding.nestedScrollView.visibility = View.GONE
                binding.ivEmptyDetails.visibility = View.VISIBLE
            }

            if (AppUtils.isNetworkAvailable(requireContext())) {
                if (args != null) {
                    binding.ivEmptyDetails.visibility = View.GONE
                    binding.productsView.visibility = View.GONE
                    binding.rvRelatedProducts.visibility = View.GONE

                    retry()
                    // A missing "product_id" argument gives 0.
                    val productIdStr = args.getInt("product_id", 0)
                    fetchProductDetails(productIdStr)
                }
            } else {
                binding.nestedScrollView.visibility = View.GONE
                binding.ivEmptyDetails.visibility = View.GONE
                binding.ivNoInternet.visibility = View.VISIBLE
                binding.ivNoInternet.setImageResource(ThemeUtils.noInternetImageRes())
            }
        }

        val safeArgs = arguments
        binding.titleBar.setStatusHeight(0f)
        binding.titleBar.setBarVisibility(8)
        binding.titleBar.setTitleBarListener(this)
        if (safeArgs != null) {
            try {
                if (safeArgs.containsKey("fromBottom")) {
                    fromArgs = safeArgs.getBoolean("fromBottom")
                    // Opened from the bottom bar: the left button becomes the menu when the
                    // activity has one, and none otherwise.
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
                // Reviews enabled: isFirstLoad gates fetching reviews and showing the reviews
                // section.
                it.id == "woocommerce_enable_reviews" && it.value is String -> {
                    if (it.value == "yes") isFirstLoad = true
                }
                it.id == "woocommerce_enable_review_rating" -> {
                    // isLoading becomes whether star ratings show on related product cards. Any
                    // non-"yes" value turns them off.
                    isLoading = it.value is String && it.value == "yes"
                }
                it.id == "woocommerce_stock_format" -> {
                    // The stock display format is kept in productId and passed to getStockStatus
                    // for each related item.
                    if (it.value is String) productId = it.value as String
                }
                it.id == "woocommerce_review_rating_verification_required" -> {
                    if (it.value is String) {
                        // The write-review entry shows only when verification is not required. Any
                        // other string hides it, and a non-String value leaves it as laid out.
                        if (it.value == "no") binding.llWriteReview.visibility = View.VISIBLE else binding.llWriteReview.visibility = View.GONE
                    }
                }
                it.id == "woocommerce_cart_redirect_after_add" -> {
                    if (it.value is String) {
                        // isVariationSelected holds the redirect-after-add setting: true only for
                        // "yes".
                        isVariationSelected = it.value == "yes"
                    }
                }
            }
        }

        if (viewModel.product != null) {
            if (isFirstLoad) fetchProductReviews(viewModel.requireProduct().id)

            if (viewModel.requireProduct().type == "variable") {
                binding.btnAddCart.visibility = View.GONE
                binding.acvAddCartBackground.visibility = View.GONE
            }
            // parent_id 0 means this product is itself the parent, so it is fetched directly and
            // its default variation is kept for preselection. A non-zero parent_id means this is a
            // variation: the parent is fetched and this id is kept. For example, id 42 with
            // parent_id 17 fetches 17 and later preselects variation 42.
            val pId = viewModel.requireProduct().parent_id
            if (pId != null) {
                if (pId == 0) {
                    quantity = viewModel.requireProduct().ams_default_variation_id
                    fetchProductDetails(viewModel.requireProduct().id)
                } else {
                    quantity = viewModel.requireProduct().id
                    fetchProductDetails(pId)
                }
            } else {
                quantity = viewModel.requireProduct().ams_default_variation_id
                fetchProductDetails(viewModel.requireProduct().id)
            }

            val productSettings = defaultData.theme?.app_settings?.product_settings
            if (productSettings != null) {
                val relatedProductsBool = productSettings.show_related_products_bool
                if (relatedProductsBool != null) {
                    // A missing settings object or related flag leaves the related views as laid
                    // out. An empty or "default" filter uses related_ids; any other filter pages
                    // through results, with "featured" as the only special value.
                    if (relatedProductsBool.toInt().asBoolean()) {
                        val relatedFilter = productSettings.filter_related_products_by_on_detail_page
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

        binding.swipeRefresh.setOnRefreshListener(DetailRefreshListener(this))

        // Points settings are fetched only when this exact plugin path is listed as active.
        if (defaultData.active_plugins.any { it.plugin == "woocommerce-points-and-rewards/woocommerce-points-and-rewards.php" }) {
            fetchPrSettings()
        }

        binding.llWriteReview.setOnClickListener(DetailActionListener(this, 1))

        // This runs after the fromBottom handling, so BACK is the left button that remains.
        binding.titleBar.setLeftButton(AMSTitleBar.ButtonType.BACK)
        val listOfItems = ArrayList<AMSTitleBar.Item>()
        // The wishlist item needs both a login and enable_wishlist_on_detail_page equal to 1. CART
        // is always added, and always last.
        if (AppUtils.isLoggedIn) {
            val wishlistVisibility = defaultData.theme?.app_settings?.product_settings?.enable_wishlist_on_detail_page
            if (wishlistVisibility == 1) listOfItems.add(AMSTitleBar.Item.WISH)
        }
        listOfItems.add(AMSTitleBar.Item.CART)
        binding.titleBar.setRightButton(listOfItems)

        binding.clWishlist.visibility = if (AppUtils.isLoggedIn && defaultData.theme?.app_settings?.product_settings?.enable_wishlist_on_detail_page == 1) View.VISIBLE else View.GONE

        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        val favorites = ApiData.instance!!.getWishlist(requireContext())
        if (viewModel.product != null) {
            // The stored wishlist holds ids as strings, so the id is converted before the lookup.
            if (favorites.contains(viewModel.requireProduct().id.toString())) {
                inWishlist = true
                setWishlistIcon(true)
            } else {
                inWishlist = false
                setWishlistIcon(false)
            }
        }
        // Launched on the fragment's lifecycleScope, not the view's. The title bar icon is set 500
        // ms after the view is created.
        lifecycleScope.launch {
            delay(500)
            setTitleBarWishlistIcon(inWishlist)
        }
        binding.nestedScrollView.viewTreeObserver.addOnScrollChangedListener(DetailScrollListener(this))

        productViewModel.reviewProductId.observe(viewLifecycleOwner) {
            fetchProductReviews(it)
        }

        viewModel.productResult.observe(viewLifecycleOwner) {
            if (it is Resource.Success) {
                hideShimmer()
                binding.nestedScrollView.visibility = View.VISIBLE

                val product = it.value as Value
                binding.ivEmptyDetails.visibility = View.GONE
                binding.nestedScrollView.visibility = View.VISIBLE
                viewModel.product = product
                bindProduct(product)
                Translator.translate(getString(R.string.customer_reviews), ReviewsTitleCallback(this, product))

                binding.ivMoreReviews.showIf(product.rating_count > 0)
                // Variable products get no direct add-to-cart button. Their variations are
                // requested in one call capped at 100, as <apiUrl>/42/variations?per_page=100.
                if (product.type == "variable") {
                    isLoading2 = true
                    binding.btnAddCart.visibility = View.GONE
                    binding.acvAddCartBackground.visibility = View.GONE

                    if (AppUtils.isNetworkAvailable(requireContext())) {
                        val apiUrl = defaultData.api_version_info?.api_ams_wc_get_products?.apiUrl
                        // The products API url must be present in the defaults.
                        val url = StringBuilder().append(apiUrl!!).append('/').append(viewModel.requireProduct().id)
                            .append("/variations?per_page=100").toString()
                        viewModel.fetchVariations(url)
                    }
                } else {
                    hideShimmer()
                    val loginModuleDisabled = defaultData.theme?.app_settings?.general_settings?.disable_login_signup_module?.asBoolean()
                    // The login setting must be present here as well. With login enabled, the
                    // button still stays hidden when addCartHidden is set.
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

        viewModel.variationsResult.observe(viewLifecycleOwner) {
            if (it is Resource.Success) {
                variationsList = it.value as VariationsData
                viewModel.prepareVariations(viewModel.requireProduct(), variationsList, VariationsCallback(this))

                // Select the default variation
                val firstVariation = (it.value as VariationsData).firstOrNull { idMatch ->
                    idMatch.id == quantity
                }

                if (firstVariation != null) {
                    updateState(firstVariation)
                }
            } else {
                binding.btnAddCart.visibility = View.GONE
            }
        }

        viewModel.relatedProductsResult.observe(viewLifecycleOwner) {
            if (it is Resource.Success) {
                binding.productsView.visibility = View.VISIBLE
                binding.rvRelatedProducts.visibility = View.GONE

                val displayedItems = ArrayList<RelatedProductItem>()
                val relatedProductItems = ArrayList<RelatedProductItem>()
                val products = it.value as ArrayList<Value>
                // Results are appended to relatedProducts. Entries from earlier results stay in
                // the list.
                relatedProducts.addAll(products)
                for (i in 0 until products.size) {
                    val item = RelatedProductItem()
                    item.name = products[i].name
                    val images = products[i].images
                    if (!images.isNullOrEmpty()) {
                        item.imageUrl = products[i].images!![0].medium
                    }
                    // A missing stock quantity becomes -1. The status "outofstock" forces 0
                    // whatever the quantity says.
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
                    // Every related product must carry an average rating.
                    item.averageRating = products[i].average_rating!!
                    item.onSale = products[i].on_sale
                    item.id = products[i].id.toString()
                    val webViewInterface = defaultData.theme?.app_settings?.product_settings?.enable_web_view_interface_bool
                    item.webViewEnabled = webViewInterface != null && webViewInterface == 1
                    item.wishlistEnabled = if (AppUtils.isLoggedIn) {
                        defaultData.theme?.app_settings?.product_settings?.enable_wishlist_on_listing_page == 1
                    } else {
                        false
                    }
                    products[i].images?.let { productImages ->
                        for (image in productImages) {
                            item.imageUrls.add(image.medium)
                        }
                    }
                    if (products[i].on_sale) {
                        val discountBadge = defaultData.theme?.app_settings?.product_settings?.enable_discount_badge
                        // The badge setting must be present. Only 1 shows the badge.
                        if (discountBadge!! == 1) {
                            item.showDiscountBadge = true
                            item.discountPercentage = products[i].ams_product_discount_percentage.toInt().toString()
                            val bgColourObject = defaultData.theme?.app_settings?.product_settings?.discount_badge_bg_colour_object
                            // Colours come from the first entry of the colour objects when any
                            // exist. With no object, or an empty colour list, the plain colour
                            // strings are used, and these must then be present.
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
                    item.showOutOfStock = defaultData.theme?.app_settings?.product_settings?.show_out_of_stock_bool!!

                    val priceText = AppUtils.getPrices(products[i], defaultData).first
                    val currencySymbol1 = defaultData.currency_symbol ?: ""
                    // The decoded currency symbol is removed from the price text; an
                    // entity-encoded symbol such as &euro; matches a literal €. The replace is on
                    // the whole string, so every occurrence goes.
                    item.price = priceText.replace(Html.fromHtml(currencySymbol1, 63).toString(), "")
                    val oldPriceText = AppUtils.getPrices(products[i], defaultData).second
                    val currencySymbol2 = defaultData.currency_symbol ?: ""
                    item.oldPrice = oldPriceText.replace(Html.fromHtml(currencySymbol2, 63).toString(), "")

                    val pricePair = AppUtils.getPrices(products[i], defaultData)
                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    val settings = ApiData.instance!!.getSettingsData(requireContext())
                    val currencySymbol3 = defaultData.currency_symbol ?: ""
                    val formattedPrice = AppUtils.formatPrice(pricePair.first, settings, Html.fromHtml(currencySymbol3, 63).toString())
                    val currencySymbol4 = defaultData.currency_symbol ?: ""
                    val formattedOldPrice = AppUtils.formatPrice(pricePair.second, settings, Html.fromHtml(currencySymbol4, 63).toString())
                    // An empty formatted price is shown as "0.0" rather than blank. The old price
                    // follows the same rule below.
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

                    val stockStatus = AppUtils.getStockStatus(requireContext(), products[i], productId)
                    item.stockText = stockStatus.first!!
                    item.inStock = stockStatus.second
                    item.showDiscountPercentage = defaultData.theme?.app_settings?.product_settings?.show_discount_percentage_bool!!
                    item.showRating = isLoading
                    item.showAddToCart = defaultData.theme?.app_settings?.product_settings?.show_add_to_cart_on_listing_page == 1
                    item.centerCrop = defaultData.theme?.app_settings?.product_settings?.show_center_crop_images_on_listing_page == 1
                    item.imageShape = defaultData.theme?.app_settings?.product_settings?.image_shape_on_listing_page.toString()
                    item.imageRatio = defaultData.theme?.app_settings?.product_settings?.image_ratio_on_listing_page.toString()

                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    val cartItems = ApiData.instance!!.getCartItems(requireContext())
                    // Cart quantity comes from the first stored cart entry with the same product
                    // id. No entry gives 0.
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
                    // above uses AppUtils.isLoggedIn.
                    if (requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", 0).getBoolean("isLoggedIn", false)) {
                        item.inWishlist = wishlist.contains(products[i].id.toString())
                    } else {
                        item.inWishlist = false
                    }
                    relatedProductItems.add(item)
                }
                displayedItems.addAll(relatedProductItems)
                binding.shimmerRelatedProducts.visibility = View.GONE
                val relatedAdapter = ProductListAdapter(requireContext(), this, relatedProductItems, RelatedProductClickCallback(this))
                try {
                    // One row laid out horizontally, so related products scroll sideways.
                    val layoutManager: RecyclerView.LayoutManager =
                        GridLayoutManager(requireContext(), 1, GridLayoutManager.HORIZONTAL, false)
                    layoutManager.h = true
                    binding.rvRelatedProducts.layoutManager = layoutManager
                    binding.rvRelatedProducts.adapter = relatedAdapter
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The paged related view is hidden once the plain list is shown.
                binding.productsView.visibility = View.GONE
                binding.rvRelatedProducts.visibility = View.VISIBLE
            } else {
                binding.viewRelatedProducts.visibility = View.GONE
                binding.rvRelatedProducts.visibility = View.GONE
            }
        }

        viewModel.reviewsResult.observe(viewLifecycleOwner) {
            if (it is Resource.Success) {
                val reviews = it.value as ReviewData
                // The reviews section shows only when reviews are enabled in the store settings.
                binding.llReviews.showIf(isFirstLoad)
                binding.viewReviews.showIf(isFirstLoad)

                // The average is shown to one decimal place.
                binding.averageRatingLabel.text = viewModel.requireProduct().average_rating.formatToDouble("%.1f").toString()
                binding.ivRating1.rating = viewModel.requireProduct().average_rating.toRatingFloat()

                binding.ivMoreReviews.setOnClickListener(DetailClickListener(this, 1))

                val manager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
                binding.rvReviews.layoutManager = manager
                binding.rvReviews.adapter = SimpleListAdapter(R.layout.layout_item_review, reviews, false, ReviewItemBinder(this))
            } else {
                binding.viewReviews.visibility = View.GONE
                binding.llReviews.visibility = View.GONE
            }
        }

        viewModel.rewardsResult.observe(viewLifecycleOwner) {
            if (it is Resource.Success) {
                val response = it.value as RewardsData
                val productData = viewModel.product
                if (productData != null) {
                    var points: Double
                    val salePrice = productData.sale_price
                    val regularPrice = productData.regular_price
                    val price = productData.price
                    // Picks the price that points are earned on. On sale, the sale price wins
                    // unless it is "0.0", which gives 0.0 rather than falling back. An empty sale
                    // price falls back to the regular price, then to price. Any value that fails
                    // to parse counts as 0.0.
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
                    val rewards = response.wc_points_rewards_earn_points_ratio
                    val rounding = response.wc_points_rewards_earn_points_rounding
                    // The ratio must be "points:amount" with a colon, or ratio[1] is out of range.
                    // With "2:1" and a price of 10, amount becomes 10 / (1 / 2) = 20 before
                    // rounding. Equal sides skip the division.
                    val ratio = rewards.split(":")
                    val point = ratio[0].formatToDouble("%.2f")
                    val spent = ratio[1].formatToDouble("%.2f")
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
                    // An empty message hides the rewards block. The points field is stored only
                    // when the message is shown.
                    if (response.wc_points_rewards_single_product_message.isEmpty()) {
                        binding.llRewards.visibility = View.GONE
                        binding.viewRewards.visibility = View.GONE
                    } else {
                        binding.llRewards.visibility = View.VISIBLE
                        binding.viewRewards.visibility = View.VISIBLE
                        val message = Html.fromHtml(
                            response.wc_points_rewards_single_product_message
                                .replace("{points}", "<b><font color = \"$highlightColor\">{$points</font></b>")
                                .replace("{points_label}", "<b><font color = \"$highlightColor\"> Points} </font></b>"),
                            63
                        ).toString()
                        Translator.translateFormatted(message, RewardsMessageCallback(this))
                        this@ProductDetailFragment.points = points
                    }
                }
            } else {
                binding.llRewards.visibility = View.GONE
                binding.viewRewards.visibility = View.GONE
            }
        }

        viewModel.removeWishlistResult.observe(viewLifecycleOwner) { value ->
            binding.progressBar.visibility = View.GONE
            when (value) {
                is Resource.Success -> {
                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    ApiData.instance!!.saveWishlist(requireContext(), value.value as ArrayList<String>)
                    // A variation with a non-zero parent is stored in the wishlist under the
                    // parent's id, so the returned list is checked for that id. The icon flips
                    // only when the server list confirms the change.
                    val currentId = if (viewModel.requireProduct().type != "simple") {
                        val parentId = viewModel.requireProduct().parent_id
                        if (parentId != null && parentId != 0) parentId.toString() else viewModel.requireProduct().id.toString()
                    } else {
                        viewModel.requireProduct().id.toString()
                    }
                    if (!(value.value as ArrayList<*>).contains(currentId)) {
                        inWishlist = false
                        setWishlistIcon(false)
                        setTitleBarWishlistIcon(false)
                    }
                    // Tagged with this screen's name so the wishlistChanged observer below ignores
                    // this notification.
                    cartViewModel.notifyWishlistChanged("ProductDetailsFragment")
                }
                is Resource.Failure -> Translator.translate(getString(R.string.wishlist_remove_error), WishlistRemoveErrorCallback(this))
                else -> {}
            }
        }

        viewModel.addWishlistResult.observe(viewLifecycleOwner) { value ->
            binding.progressBar.visibility = View.GONE
            when (value) {
                is Resource.Success -> {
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
                is Resource.Failure -> Translator.translate(getString(R.string.wishlist_add_error), WishlistAddErrorCallback(this))
                else -> {}
            }
        }

        binding.clWishlist.setOnClickListener(WishlistClickListener(this, 0))

        viewModel.userProfileResult.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Success -> {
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
                else -> { AppLog.error("------------>", "UserProfileError") }
            }
        }

        cartViewModel.refreshRelatedProducts.observe(viewLifecycleOwner) {
            if (it) {
                val productSettings = defaultData.theme?.app_settings?.product_settings
                if (productSettings != null) {
                    val relatedProductsBool = productSettings.show_related_products_bool
                    if (relatedProductsBool != null && relatedProductsBool.toInt() == 1) {
                        val relatedFilter = productSettings.filter_related_products_by_on_detail_page
                        if (!relatedFilter.isNullOrEmpty() && productSettings.filter_related_products_by_on_detail_page != "default") {
                            // A paged related list is refreshed in place. The default list is
                            // rebuilt from related_ids.
                            binding.productsView.pagingItems?.refresh()
                        } else {
                            showRelatedProducts(viewModel.requireProduct().related_ids)
                        }
                    }
                }
            }
        }

        cartViewModel.wishlistRefresh.observe(viewLifecycleOwner) {
            if (it) {
                cartViewModel.notifyWishlistChanged("ProductDetailsFragment")
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                val wishlist = ApiData.instance!!.getWishlist(requireContext())
                if (wishlist.contains(viewModel.requireProduct().id.toString())) {
                    inWishlist = true
                    setWishlistIcon(true)
                } else {
                    inWishlist = false
                    setWishlistIcon(false)
                }
                setTitleBarWishlistIcon(inWishlist)
            }
        }

        // The badge starts from the stored count and then follows every cartCount update.
        updateCartBadge(getCartItemCount())
        cartViewModel.cartCount.observe(viewLifecycleOwner) {
            updateCartBadge(it)
        }

        requireActivity()
        val appMonetizationVal = defaultData.theme?.app_monetization?.implementation_version
        // This is the exact negation of the banner condition above. A null, empty or "1"
        // implementation version takes this path, so only one of the two ad paths runs per view.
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

        cartViewModel.wishlistChanged.observe(viewLifecycleOwner) {
            // Notifications tagged "ProductDetailsFragment" come from this screen's own add and
            // remove handlers and are skipped, as is any change made while this screen is current.
            // Skipped or false events only set pendingWishlistUpdate.
            if (it.first && it.second != "ProductDetailsFragment" && AppUtils.currentScreen != "ProductDetailsFragment") {
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                val wishlist = ApiData.instance!!.getWishlist(requireContext())
                if (wishlist.contains(viewModel.requireProduct().id.toString())) {
                    inWishlist = true
                    setWishlistIcon(true)
                    binding.ivWishlist.clearColorFilter()
                } else {
                    inWishlist = false
                    setWishlistIcon(false)
                    binding.ivWishlist.setColorFilter(colorSecondaryText.toArgb())
                }
                // Rebuilds the related products, so their wishlist state follows the change made
                // elsewhere.
                cartViewModel.refreshRelatedProducts.i(true)
                setTitleBarWishlistIcon(inWishlist)
            } else {
                AppUtils.pendingWishlistUpdate = true
            }
        }

        // In-app products are queried only when the status is 1 and billing is already ready. They
        // are not queried again from here if billing is not yet ready.
        val iapStatus = defaultData.theme?.subscription_add_ons?.iap?.data?.android?.status
        if (iapStatus != null && iapStatus == 1) {
            val billingManager = (requireApplication() as BaseApplication).getBillingManager()
            if (billingManager.isReady()) {
                queryInAppProducts(viewModel.requireProduct().id.toString(), billingManager)
            }
        }

        cartViewModel.cartProductChanged.observe(viewLifecycleOwner) {
            val currentId = viewModel.requireProduct().id
            // Reacts only to changes for the product on screen. A count of zero or less shows the
            // add button again and hides the counter.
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

        viewModel.orderResult.observe(viewLifecycleOwner) {
            binding.progressBar.visibility = View.GONE
            when (it) {
                is Resource.Success -> {
                    // A purchase can only start after skuDetails has been set for this product.
                    val details = skuDetails!!
                    val billingManager = (requireApplication() as BaseApplication).getBillingManager()
                    // A fresh random token is made for each purchase. It is kept in
                    // appAccountToken and passed as the flow's account id, which Play Billing
                    // returns with the purchase.
                    val token = UUID.randomUUID().toString()
                    appAccountToken = token
                    // The progress bar was hidden at the top of this observer and is shown again
                    // while the billing flow runs.
                    binding.progressBar.visibility = View.VISIBLE
                    val params = BillingFlowParams.newBuilder()
                        .setSkuDetails(details)
                        .setObfuscatedAccountId(token)
                        .build()
                    billingManager.launchBillingFlow(requireActivity(), params)
                }
                is Resource.Failure -> showOrderResult(false)
                else -> {}
            }
        }
    }

    /**
     * Every link the page tries to follow opens in a WebPageFragment inside the app.
     */
    inner class UrlOverrideClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
            // Handle URL internally instead of opening in browser
            request?.url?.let {
                val fragment = WebPageFragment().apply {
                    arguments = Bundle().apply {
                        putString("url", it.toString())
                    }
                }
                navigateTo(fragment)
            }
            // True cancels the WebView's own navigation, even when the request has no url.
            return true // Returning true prevents the URL from opening in a browser
        }
    }

}
