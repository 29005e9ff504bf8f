/*
 * Loads pages of related products through ProductDetailsRepository and turns each returned Value
 * into a PostComposeState for a Paging list. load first writes the page size and page number into
 * the shared queryMap and reads the cart items. It then calls the repository and maps each product
 * using theme settings from defaultData, price helpers from CartUtils, cart quantities and the
 * user's wishlist. Besides returning a LoadResult, it pushes the refreshing flag, the raw products
 * and the built items to the CartActionListener. The ApiData.instance singleton is created lazily
 * before each use.
 */
package paging

import android.content.Context
import android.text.Html
import androidx.paging.PagingSource
import androidx.paging.PagingState
import utils.CartUtils
import listeners.CartActionListener
import app.cart.ui.PostComposeState
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.asyncDashboard.Value
import app.dpa.android.network.models.defaultData.DefaultData
import app.network.Result
import exceptions.SessionExpiredException
import app.repository.ProductDetailsRepository

/**
 * The queryMap passed in is changed in place on every load, so the caller's map keeps the last
 * page requested. view serves two roles: it supplies session info, where second is used as a
 * Context, and it receives each page's results.
 */
class RelatedProductPagingSource(
    val repository: ProductDetailsRepository,
    val apiUrl: String,
    val queryMap: HashMap<String, Any>,
    val defaultData: DefaultData,
    val view: CartActionListener
) : PagingSource<Int, PostComposeState>() {

    /**
     * This value is always false, and it is copied into highlighted on every item.
     */
    private val showAddToCart = false

    /**
     * Returns 1 whatever the state holds, so a refresh always restarts from the first page rather
     * than near the anchor position.
     */
    override fun getRefreshKey(state: PagingState<Int, PostComposeState>): Int? {
        return 1
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PostComposeState> {
        // The initial load has a null key, which maps to page 1.
        val page: Int = params.key ?: 1

        try {

            // The page size of 20 is also the threshold used for nextKey below, so the two values
            // must change together.
            queryMap["per_page"] = 20
            queryMap["page"] = page

            // Creates the shared ApiData singleton if it is missing; the same guard is repeated
            // before each later ApiData use.
            if (ApiData.instance == null)
                ApiData.instance = ApiData()

            // Cart items are read once per page and later searched by product id to fill each
            // item's quantity.
            val cartProducts =
                ApiData.instance!!.getCartItems(view.getSessionInfo().second)

            when (val response = repository.callApi(apiUrl, queryMap)) {

                is Result.Success<*> -> {

                    val products = response.value as List<Value>

                    // The loop fills list, which is then copied into postListItems and returned.
                    val postListItems = mutableListOf<PostComposeState>()
                    val list = mutableListOf<PostComposeState>()
                    for (i in products.indices) {

                        val post = PostComposeState().also {

                            it.postId = products[i].name

                            // Only the first image's medium URL goes into slug, while every
                            // image's medium URL is added to tags further down.
                            if (!products[i].images.isNullOrEmpty()) {
                                it.slug = products[i].images!![0].medium
                            }

                            // Holds the stock quantity, or -1 when it is null. The status
                            // "outofstock" forces 0, so stock_quantity 5 with that status yields
                            // 0.
                            it.pageIndex = products[i].stock_quantity ?: -1
                            if (products[i].stock_status == "outofstock") {
                                it.pageIndex = 0
                            }
                            it.showHeader = products[i].featured
                            it.placeholder = products[i].type
                            it.selectedIds = products[i].variations

                            it.ratingCount = products[i].rating_count
                            it.hint = products[i].average_rating!!

                            it.loading = products[i].on_sale
                            // The product id as a string. The same id string is what the wishlist
                            // lookup below compares against.
                            it.description = products[i].id.toString()

                            // This is true only when the setting equals 1. A null anywhere in the
                            // chain makes the comparison false.
                            it.saved =
                                defaultData.theme?.app_settings?.product_settings?.enable_web_view_interface_bool == 1

                            products[i].images?.forEach { images ->
                                it.tags.add(images.medium)
                            }

                            // The discount badge applies only to products on sale when
                            // enable_discount_badge is 1. headerText is the percentage truncated
                            // by toInt, so 33.7 becomes "33".
                            if (products[i].on_sale) {

                                if (defaultData.theme?.app_settings?.product_settings?.enable_discount_badge!! == 1) {
                                    it.markDismissed()
                                    it.headerText =
                                        products[i].ams_product_discount_percentage.toInt()
                                            .toString()

                                    // With no colour object, the plain colour strings are used.
                                    // Otherwise the first hex of the background and text colour
                                    // objects is used, and the plain strings are the fallback when
                                    // the background colour list is empty.
                                    if (defaultData.theme?.app_settings?.product_settings?.discount_badge_bg_colour_object == null) {
                                        it.prefix =
                                            defaultData.theme?.app_settings?.product_settings?.discount_badge_bg_colour!!
                                        it.suffix =
                                            defaultData.theme?.app_settings?.product_settings?.discount_badge_text_colour!!
                                    } else {
                                        if (defaultData.theme?.app_settings?.product_settings?.discount_badge_bg_colour_object?.app_data?.colors?.isNotEmpty()!!) {
                                            it.prefix =
                                                defaultData.theme?.app_settings?.product_settings?.discount_badge_bg_colour_object?.app_data?.colors?.get(0)?.hex!!
                                            it.suffix =
                                                defaultData.theme?.app_settings?.product_settings?.discount_badge_text_colour_object?.app_data?.colors?.get(0)?.hex!!
                                        } else {
                                            it.prefix =
                                                defaultData.theme?.app_settings?.product_settings?.discount_badge_bg_colour!!
                                            it.suffix =
                                                defaultData.theme?.app_settings?.product_settings?.discount_badge_text_colour!!
                                        }
                                    }
                                }

                            }

                            it.offset =
                                defaultData.theme?.app_settings?.product_settings?.show_out_of_stock_bool!!
                            // categoryId and filterText hold the two values from getPrices with
                            // the currency symbol removed. The symbol is run through Html.fromHtml
                            // first, so an entity-encoded symbol becomes the character that
                            // appears in the price text.
                            it.categoryId =
                                CartUtils.getPrices(
                                    products[i],
                                    defaultData
                                ).first.replace(
                                    Html.fromHtml(
                                        defaultData.currency_symbol ?: "", Html.FROM_HTML_MODE_COMPACT
                                    ).toString(), ""
                                )
                            it.filterText =
                                CartUtils.getPrices(
                                    products[i],
                                    defaultData
                                ).second.replace(
                                    Html.fromHtml(
                                        defaultData.currency_symbol ?: "", Html.FROM_HTML_MODE_COMPACT
                                    ).toString(), ""
                                )
                            // This same pair is formatted below with the store settings and the
                            // decoded currency symbol.
                            val priceInfo = CartUtils.getPrices(
                                products[i],
                                defaultData
                            )

                            if (ApiData.instance == null)
                                ApiData.instance = ApiData()
                            // Settings are read for every product, inside the loop.
                            val settings = ApiData.instance!!.getSettingsData(view.getSessionInfo().second)!!
                            val formattedPrice = CartUtils.formatPrice(
                                priceInfo.first,
                                settings,
                                Html.fromHtml(
                                    defaultData.currency_symbol ?: "",
                                    Html.FROM_HTML_MODE_COMPACT
                                ).toString()
                            )
                            val formattedCompare = CartUtils.formatPrice(
                                priceInfo.second,
                                settings,
                                Html.fromHtml(
                                    defaultData.currency_symbol ?: "",
                                    Html.FROM_HTML_MODE_COMPACT
                                ).toString()
                            )
                            // An empty formatted result is replaced by "0.0". The price goes to
                            // searchQuery and the compare value to sortOrder.
                            val price =
                                if (formattedPrice.isEmpty())
                                    "0.0"
                                else {
                                    formattedPrice
                                }
                            val compare = if (formattedCompare.isEmpty())
                                "0.0"
                            else {
                                formattedCompare
                            }

                            it.searchQuery = price
                            it.sortOrder = compare

                            // caption and pinned are the two halves of getVariationInfo, which is
                            // called twice with the same arguments. The first half is cast to
                            // String.
                            it.caption =
                                CartUtils.getVariationInfo(
                                    view.getSessionInfo().second,
                                    products[i],
                                    view.getSessionInfo().first
                                ).first as String
                            it.pinned =
                                CartUtils.getVariationInfo(
                                    view.getSessionInfo().second,
                                    products[i],
                                    view.getSessionInfo().first
                                ).second

                            it.limit =
                                defaultData.theme?.app_settings?.product_settings?.show_discount_percentage_bool!!
                            it.highlighted = showAddToCart
                            it.multiline =
                                defaultData.theme?.app_settings?.product_settings?.show_add_to_cart_on_listing_page == 1
                            it.published =
                                defaultData.theme?.app_settings?.product_settings?.show_center_crop_images_on_listing_page == 1

                            it.layoutType =
                                defaultData.theme?.app_settings?.product_settings?.image_shape_on_listing_page.toString()
                            it.aspectRatio =
                                defaultData.theme?.app_settings?.product_settings?.image_ratio_on_listing_page.toString()
                            // Both the global CartUtils.showWishlist flag and the listing-page
                            // wishlist setting equal to 1 are required.
                            it.bookmarked =
                                if (CartUtils.showWishlist && defaultData.theme?.app_settings?.product_settings?.enable_wishlist_on_listing_page == 1) {
                                    true
                                } else false
                            // Inside this lambda, it refers to the cart item, not the
                            // PostComposeState. A product that is not in the cart gets spacing 0,
                            // while a cart line with quantity 2.0 gives 2.
                            val cartIndex =
                                cartProducts.indexOfFirst { it.id == products[i].id }

                            it.spacing = if (cartIndex >= 0) cartProducts[cartIndex].quantity.toInt() else 0

                            if (ApiData.instance == null)
                                ApiData.instance = ApiData()
                            // The user profile is read once per product.
                            val userProfile = ApiData.instance!!.getUserProfile(view.getSessionInfo().second)

                            // Wishlist state is only shown for a logged-in user
                            if (view.getSessionInfo().second.getSharedPreferences(
                                    "CMS_SHARED_PREFERENCES",
                                    Context.MODE_PRIVATE
                                )
                                    .getBoolean("isLoggedIn", false)
                            ) {
                                // A logged-in user with a null profile or a null ams_wishlist
                                // leaves liked at the PostComposeState default. A logged-out user
                                // always gets false.
                                if (userProfile != null)
                                    userProfile.ams_wishlist?.let { wishlist ->
                                        it.liked = wishlist.contains(
                                            products[i].id.toString()
                                        )
                                    }
                            } else {
                                it.liked = false
                            }

                        }
                        list.add(post)
                    }

                    // An empty page tells the listener to show refreshing, while a non-empty page
                    // clears it.
                    if (products.isEmpty()) {
                        view.setRefreshing(true)
                    } else {
                        view.setRefreshing(false)
                    }
                    // The listener receives only this page's raw products and built items, not
                    // everything loaded so far.
                    view.setRelatedProducts(products)
                    postListItems.addAll(list)

                    view.showItems(postListItems)

                    // prevKey is null on page 1. nextKey exists only for a full page, so 20
                    // products on page 3 give nextKey 4, while 19 products give null and end
                    // paging.
                    return LoadResult.Page(
                        data = postListItems,
                        prevKey = if (page == 1) null else page - 1,
                        nextKey = if (products.isNotEmpty() && products.size >= 20) page + 1 else null
                    )
                }
                is Result.Failure -> {
                    // A network failure is treated as an expired session: the listener is told and
                    // SessionExpiredException is returned. Any other failure returns a generic
                    // error. Both branches set refreshing to true.
                    return if (response.isNetworkError) {
                        view.setRefreshing(true)
                        view.onSessionExpired()
                        LoadResult.Error(SessionExpiredException())
                    } else {
                        view.setRefreshing(true)
                        LoadResult.Error(Exception("Please try again later"))
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception from the calls or the mapping is printed and returned as
            // LoadResult.Error, so Paging shows an error state for this load.
            e.printStackTrace()
            return LoadResult.Error(e)
        }
    }
}
