/*
 * Loads products page by page from a repository for Android Paging and turns each product into a
 * PostComposeState for a list UI. Each load writes the page number and page size into the shared
 * queryMap and fetches that page. For every product it then merges the product's fields, listing
 * settings from defaultData's product settings, wishlist, cart and settings data from the ApiData
 * singleton, and formatted prices into one new state object. As a side effect of each load, the
 * CartActionListener view is told about the empty state, session expiry and the raw products. Keys
 * are one-based page numbers.
 */
package paging

import android.content.Context
import android.text.Html
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.asyncDashboard.Image
import app.dpa.android.network.models.asyncDashboard.Value
import app.dpa.android.network.models.cart.CartProductItem
import app.dpa.android.network.models.defaultData.DefaultData
import session.SessionExpiredException
import app.cart.ui.PostComposeState
import app.network.Result
import app.repository.ProductListRepository
import app.repository.getNewProducts
import ui.CartActionListener
import utils.CartUtils

/**
 * Both showAddToCart and showQuickView are copied unchanged onto every item built; queryMap is
 * written to in place on each load, so the caller's map sees the latest page values.
 */
class ProductPagingSource(
    val repository: ProductListRepository,
    val apiUrl: String,
    val queryMap: HashMap<String, Any>,
    val defaultData: DefaultData,
    val view: CartActionListener,
    val showAddToCart: Boolean,
    val showQuickView: Boolean
) :
    PagingSource<Int, PostComposeState>() {
    /**
     * Holds an empty string for the life of the object and is passed as the search term on every
     * fetch.
     */
    val searchQuery: String = ""

    /**
     * Returns 1 whatever the state holds, so a refresh always restarts from the first page rather
     * than near the last viewed position.
     */
    override fun getRefreshKey(state: PagingState<Int, PostComposeState>): Int? {
        return  1
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PostComposeState> {
        return try {
            val productSettings = defaultData.theme?.app_settings?.product_settings
            // The initial load has no key, so it starts at page 1.
            val page = params.key ?: 1
            // The page size of 20 must match the size check on nextKey below, which treats a
            // shorter page as the last one.
            queryMap["per_page"] = 20
            queryMap["page"] = page
            // The ApiData singleton is created lazily here and checked again before each later use
            // inside the loop.
            if (ApiData.instance == null) ApiData.instance = ApiData()
            // Cart items are read once per page and then searched for each product to fill
            // spacing.
            val cartItems: ArrayList<CartProductItem> =
                ApiData.instance!!.getCartItems(view.getContextInfo().second)
            when (val networkResult =
                repository.getNewProducts(
                    apiUrl,
                    searchQuery,
                    queryMap
                )) {

                is Result.Failure -> {
                    // The empty state is shown for every failure, before the kind of failure is
                    // checked.
                    view.showEmptyState(true)
                    // A network error is handled as an expired session: the view is told and a
                    // SessionExpiredException is returned; any other failure returns a generic
                    // error message.
                    return if (networkResult.isNetworkError) {
                        view.onSessionExpired()
                        LoadResult.Error(SessionExpiredException())
                    } else {
                        LoadResult.Error(Exception("Please try again later"))
                    }
                }

                is Result.Success -> {
                    val products = networkResult.value
                    val postListdataitems = ArrayList<PostComposeState>()
                    var data: Value?
                    for (i in 0 until products.size) {
                        val postListdataitem = PostComposeState()
                        data = products[i]
                        // Uses name when present, otherwise the rendered title.
                        postListdataitem.postId = data.name ?: data.title.rendered
                        val images: List<Image>? = data.images
                        if (!images.isNullOrEmpty()) {
                            val img = images.get(0)
                            // Only the first image's medium URL goes into slug; with no images,
                            // slug keeps its default.
                            postListdataitem.slug = img.medium
                        }
                        // Stock quantity, or -1 when unknown; an "outofstock" status overrides it,
                        // so quantity 5 with status outofstock gives 0.
                        postListdataitem.pageIndex = data.stock_quantity ?: -1
                        if (data.stock_status == "outofstock") {
                            postListdataitem.pageIndex = 0
                        }
                        // The currency symbol may hold HTML entities; fromHtml decodes them to
                        // plain text, and a null symbol becomes an empty string.
                        postListdataitem.currencySymbol =
                            Html.fromHtml(defaultData.currency_symbol ?: "", Html.FROM_HTML_MODE_LEGACY)
                                .toString()
                        postListdataitem.showHeader = data.featured
                        postListdataitem.placeholder = data.type
                        postListdataitem.selectedIds = data.variations
                        postListdataitem.ratingCount = data.rating_count
                        // A null average_rating throws here, and the outer catch then fails the
                        // whole page.
                        postListdataitem.hint = data.average_rating!!
                        postListdataitem.loading = data.on_sale
                        postListdataitem.description = data.id.toString()

                        // handle WebViewInterface System/Wishlist

                        postListdataitem.saved =
                            productSettings?.enable_web_view_interface_bool == 1
                        // True only when wishlists are enabled app-wide and the listing setting
                        // equals 1.
                        postListdataitem.bookmarked =
                            app.misc.CartUtils.isWishlistEnabled() && productSettings?.enable_wishlist_on_listing_page == 1

                        // This logic handles Liked/Disliked products

                        if (ApiData.instance == null) ApiData.instance = ApiData()
                        // The wishlist and shared preferences are read again for each product in
                        // the page.
                        val favouritesProductList =
                            ApiData.instance!!.getWishlist(view.getContextInfo().second)
                        val sharedPreferences =
                            (view.getContextInfo().second as Context?)
                                ?.getSharedPreferences(
                                    "CMS_SHARED_PREFERENCES",
                                    Context.MODE_PRIVATE
                                )
                        // Becomes null when the context or preferences are null, and the !! below
                        // then throws into the outer catch.
                        val isLoggedIn: Boolean? = sharedPreferences
                            ?.getBoolean("isLoggedIn", false)

                        if (isLoggedIn!!) {
                            // A product is liked only for a logged-in user whose wishlist contains
                            // the product id as a string.
                            if (favouritesProductList.contains(data.id.toString())) {
                                postListdataitem.liked = true
                            } else {
                                postListdataitem.liked = false
                            }
                        } else {
                            postListdataitem.liked = false
                        }

                        // End Liked/Disliked

                        data.images?.let {
                            // With fit_image_horizontally set to 1, each image adds src and falls
                            // back to medium when src is empty; otherwise it adds medium and falls
                            // back to src. tags receives one entry per image, in order.
                            if (productSettings?.fit_image_horizontally == 1) {
                                for (i in it) {
                                    postListdataitem.tags.add(if (i.src.isEmpty()) i.medium else i.src)
                                }
                            } else {
                                for (i in it) {
                                    postListdataitem.tags.add(if (i.medium.isEmpty()) i.src else i.medium)
                                }
                            }
                        }


                        if (data.on_sale) {
                            // Read only for products on sale; a null productSettings or flag
                            // throws into the outer catch.
                            if (productSettings?.enable_discount_badge!! == 1) {
                                postListdataitem.markDismissed()
                                // toInt drops the fraction, so a discount of 33.7 gives "33".
                                postListdataitem.headerText =
                                    "" +  data.ams_product_discount_percentage.toInt().toString()
                                // handles discount badge color and text color

                                if (productSettings?.discount_badge_bg_colour_object == null) {
                                    // Without a colour object, the plain background and text
                                    // colour strings are used.
                                    postListdataitem.prefix = (
                                        productSettings?.discount_badge_bg_colour!!
                                    )
                                    postListdataitem.suffix = (
                                        productSettings?.discount_badge_text_colour!!
                                    )
                                } else {
                                    // With a colour object that has colours, the first hex of the
                                    // background and text colour objects is used; an empty colour
                                    // list falls back to the plain strings.
                                    if (productSettings?.discount_badge_bg_colour_object?.app_data?.colors?.isNotEmpty()!!) {
                                        postListdataitem.prefix = (
                                            productSettings?.discount_badge_bg_colour_object?.app_data?.colors?.get(0)?.hex!!
                                        )
                                        postListdataitem.suffix = (
                                            productSettings?.discount_badge_text_colour_object?.app_data?.colors?.get(0)?.hex!!
                                        )
                                    } else {
                                        postListdataitem.prefix = (
                                            productSettings?.discount_badge_bg_colour!!
                                        )
                                        postListdataitem.suffix = (
                                            productSettings?.discount_badge_text_colour!!
                                        )
                                    }
                                }
                            }
                        }

                        // out-of-stock visibility and pricing (start)

                        postListdataitem.offset = productSettings?.show_out_of_stock_bool!!

                        // getPrices is called three times per product; the first value, with the
                        // COMPACT-decoded currency symbol removed by plain text replacement,
                        // becomes categoryId.
                        var price =  CartUtils.getPrices(data, defaultData)
                            .first
                        price = price.replace(
                            Html.fromHtml(defaultData.currency_symbol ?: "", Html.FROM_HTML_MODE_COMPACT)
                                .toString(), ""
                        )
                        postListdataitem.categoryId = price

                        // The second value from getPrices, with the same symbol removal, becomes
                        // filterText.
                        var saleprice =  CartUtils.getPrices(data, defaultData)
                            .second
                        saleprice = saleprice.replace(
                            Html.fromHtml(defaultData.currency_symbol ?: "", Html.FROM_HTML_MODE_COMPACT)
                                .toString(), ""
                        )
                        postListdataitem.filterText = saleprice

                        val prices =  CartUtils.getPrices(data, defaultData)
                        if (ApiData.instance == null) ApiData.instance = ApiData()
                        // The settings data and the decoded symbol are passed to formatPrice for
                        // both the first and the second value.
                        val settings = ApiData.instance!!.getSettingsData(view.getContextInfo().second)
                        var print =
                            CartUtils.formatPrice(
                                prices.first,
                                settings,  Html.fromHtml(defaultData.currency_symbol ?: "", Html.FROM_HTML_MODE_COMPACT).toString()
                            )
                        var sale =
                            CartUtils.formatPrice(
                                prices.second,
                                settings,  Html.fromHtml(defaultData.currency_symbol ?: "", Html.FROM_HTML_MODE_COMPACT).toString()
                            )

                        // An empty formatted first price is replaced with "0.0" before it is
                        // stored in searchQuery.
                        if (print.length == 0) {
                            print = "0.0"
                        }
                        postListdataitem.searchQuery = print

                        // An empty formatted second price is likewise replaced with "0.0" before
                        // it is stored in sortOrder.
                        if (sale.length == 0) {
                            sale = "0.0"
                        }
                        postListdataitem.sortOrder = sale

                        // ends here

                        postListdataitem.caption =
                            CartUtils.getVariationInfo(
                                view.getContextInfo().second,
                                data,
                                view.getContextInfo().first
                            )
                                .first
                                ?: ""

                        // getVariationInfo is called a second time with the same arguments;
                        // caption takes its first value or an empty string, and pinned takes the
                        // second.
                        postListdataitem.pinned =
                            CartUtils.getVariationInfo(
                                view.getContextInfo().second,
                                data,
                                 view.getContextInfo().first
                            ).second
                        postListdataitem.limit = productSettings?.show_discount_percentage_bool!!
                        postListdataitem.highlighted = showAddToCart
                        postListdataitem.sticky = showQuickView
                        postListdataitem.multiline = (productSettings?.show_add_to_cart_on_listing_page == 1)
                        postListdataitem.published = (productSettings?.show_center_crop_images_on_listing_page == 1)
                        postListdataitem.layoutType =
                            productSettings?.image_shape_on_listing_page.toString()
                        postListdataitem.aspectRatio =
                            productSettings?.image_ratio_on_listing_page.toString()
                        // Also the stock quantity or -1, but without the out-of-stock override
                        // that pageIndex gets.
                        postListdataitem.selectedPosition = data.stock_quantity ?: -1
                        // position of this product in the cart, or -1 if it is not there
                        val productId = data.id
                        // Matches the first cart item with the same id, so duplicate cart entries
                        // after the first are ignored.
                        val cartItemPosition: Int = cartItems.indexOfFirst { it.id == productId }
                        if (cartItemPosition >= 0) {
                            // The matched cart item's quantity is stored as an Int in spacing.
                            postListdataitem.spacing = cartItems[cartItemPosition]
                                .quantity
                                .toInt()
                        } else{
                            // Products that are not in the cart get a quantity of 0.
                            postListdataitem.spacing = 0
                        }
                        postListdataitems.add(postListdataitem)
                    }
                    // Only an empty first page means an empty list.
                    if (products.isEmpty() && page == 1) {
                        view.showEmptyState(true)
                    } else {
                        view.showEmptyState(false)
                    }

                    // The view receives the raw product list, not the built states.
                    view.onProductsLoaded(products)
                    // The page is handed to Paging as a separate list from the one filled in the
                    // loop.
                    val pageItems = ArrayList<PostComposeState>()
                    pageItems.addAll(postListdataitems)
                    // prevKey is null on page 1, otherwise page - 1; nextKey is null when the page
                    // has fewer than 20 products, so 20 products on page 3 give nextKey 4, while
                    // 12 or 0 products end paging.
                    LoadResult.Page(
                        pageItems,
                        if (page == 1) null else page - 1,
                        if (products.isEmpty()) null else if (products.size < 20
                        ) null else page + 1
                    )
                }
            }
        } catch (e: Exception) {
            // Any exception, including every !! failure above, shows the empty state and returns
            // the exception as a load error.
            view.showEmptyState(true)
            e.printStackTrace()
            LoadResult.Error(e)
        }
    }
}
