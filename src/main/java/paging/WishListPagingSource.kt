/*
 * Loads pages of products for a paging list, turning each product returned by the repository into
 * a PostComposeState whose fields carry product data, theme flags, formatted prices and cart
 * quantity. Each load writes the page number and a page size of 20 into the shared query map,
 * reads cart items from the ApiData singleton, then fetches products. Results are reported to the
 * CartActionListener through showEmptyState, onProductsLoaded and onItemsLoaded before the page is
 * returned. Failures and thrown exceptions become LoadResult.Error, and refreshes always restart
 * at page 1.
 */
package paging

import android.text.Html
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.asyncDashboard.Image
import app.dpa.android.network.models.asyncDashboard.Value
import app.dpa.android.network.models.defaultData.DefaultData
import session.SessionExpiredException
import listener.CartActionListener
import app.repository.ProductListRepository
import app.repository.getNewProducts
import app.network.Result
import app.cart.ui.PostComposeState
import utils.CartUtils

/**
 * queryMap is written on every load, so the caller's map keeps the last requested page and page
 * size.
 */
class WishListPagingSource(private val repository: ProductListRepository, private val apiUrl: String, private val  queryMap: HashMap<String, Any>,private val  defaultData: DefaultData, private val view: CartActionListener, private val token: String )
    : PagingSource<Int, PostComposeState>() {

    /**
     * Fixed at false and copied into each item's highlighted field.
     */
    val showAddToCart = false
    /**
     * Ignores the anchor position, so any invalidation reloads from the first page.
     */
    override fun getRefreshKey(state: PagingState<Int, PostComposeState>): Int? {
        return 1
    }
 override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PostComposeState> {
     try {
        // The initial load has no key and starts at page 1.
        val page = params.key ?: 1
        // The 20 here must match the size check that computes nextKey below.
        queryMap["per_page"] = 20
        queryMap["page"] = page
         if (ApiData.instance == null) {
             ApiData.instance = ApiData()
         }
         // The cart is read once per page and searched for each product further down.
         val cartItems = ApiData.instance!!.getCartItems(view.getContextInfo().second)
        when (val response = repository.getNewProducts(apiUrl,token,queryMap)) {
            is Result.Success -> {
                val products: MutableList<Value> = response.value
                val pageItems: MutableList<PostComposeState> = arrayListOf()
                val items: MutableList<PostComposeState> = arrayListOf()


                for (dto in products) {
                    val dto0 = PostComposeState()
                    dto0.postId = dto.name
                    // Only the first image's medium URL becomes the slug; products without images
                    // leave slug unset.
                    if(!dto.images.isNullOrEmpty()){

                        val img :Image = dto.images!![0]
                        dto0.slug = img.medium
                    }
                    // Stock falls back to -1 when missing, and an out-of-stock status forces 0.
                    // For example, a null quantity with status "instock" gives -1, and quantity 5
                    // with "outofstock" gives 0.
                    dto0.pageIndex = dto.stock_quantity ?: -1
                    if (dto.stock_status == "outofstock"){
                        dto0.pageIndex = 0
                    }
                    dto0.showHeader = dto.featured
                    dto0.placeholder = dto.type
                    dto0.selectedIds = dto.variations

                    dto0.ratingCount = dto.rating_count
                    // A null average_rating throws here, and the outer catch turns that into an
                    // error for the whole page.
                    dto0.hint = dto.average_rating!!
                    dto0.loading = dto.on_sale
                    dto0.description = dto.id.toString()

                    // True only when the flag equals 1; a null anywhere in the chain gives false.
                    dto0.saved = defaultData.theme?.app_settings?.product_settings?.enable_web_view_interface_bool == 1

                    dto0.bookmarked = app.misc.CartUtils.isWishlistEnabled()
                   dto0.liked = true

                    // Adds one tag per image, using an empty string when an image has no medium
                    // URL.
                    if (dto.images!= null && dto.images!!.isNotEmpty()){
                        for (it in dto.images!!){
                            dto0.tags.add(it.medium ?: "")
                        }
                    }
                    // A badge appears only on sale items when enable_discount_badge is 1. Its
                    // colours come from the first hex of the colour objects when the background
                    // object has colours, and from the plain colour strings otherwise.
                    if (dto.on_sale) {
                        if(defaultData.theme?.app_settings?.product_settings?.enable_discount_badge!! == 1) {
                            dto0.markDismissed()
                            // toInt truncates the percentage, so 25.7 shows as "25".
                            dto0.headerText = dto.ams_product_discount_percentage.toInt().toString()
                            if (defaultData.theme?.app_settings?.product_settings?.discount_badge_bg_colour_object == null) {
                                dto0.prefix = defaultData.theme?.app_settings?.product_settings?.discount_badge_bg_colour!!
                                dto0.suffix = defaultData.theme?.app_settings?.product_settings?.discount_badge_text_colour!!
                            } else {
                                val prefix =
                                    defaultData.theme?.app_settings?.product_settings?.discount_badge_bg_colour_object
                                if (prefix?.app_data?.colors?.isNotEmpty()!!) {

                                    dto0.prefix = prefix!!.app_data?.colors!![0]?.hex!!
                                    dto0.suffix = defaultData.theme?.app_settings?.product_settings?.discount_badge_text_colour_object!!.app_data?.colors!![0]?.hex!!
                                } else {
                                    dto0.prefix =
                                        defaultData.theme?.app_settings?.product_settings?.discount_badge_bg_colour!!
                                    dto0.suffix =
                                        defaultData.theme?.app_settings?.product_settings?.discount_badge_text_colour!!
                                }
                            }
                        }
                    }
                    dto0.offset = defaultData.theme?.app_settings?.product_settings?.show_out_of_stock_bool!!

                    // The currency symbol is decoded from HTML first, so the removed text matches
                    // the symbol as it is displayed in the price strings.
                    dto0.categoryId =  CartUtils.getPrices(dto, defaultData).first.replace(Html.fromHtml(defaultData.currency_symbol?:"", Html.FROM_HTML_MODE_COMPACT).toString(), "")
                    dto0.filterText = CartUtils.getPrices(dto, defaultData).second.replace(Html.fromHtml(defaultData.currency_symbol?:"", Html.FROM_HTML_MODE_COMPACT).toString(), "")
                    val priceData = CartUtils.getPrices(dto, defaultData)
                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    val settings = ApiData.instance!!.getSettingsData(view.getContextInfo().second)
                    // Formatting uses the store settings, and an empty result is replaced by "0.0"
                    // just below.
                    var price = CartUtils.formatPrice(priceData.first, settings!! ,Html.fromHtml(defaultData.currency_symbol?:"", Html.FROM_HTML_MODE_COMPACT).toString())
                    var salePrice = CartUtils.formatPrice(priceData.second, settings ,Html.fromHtml(defaultData.currency_symbol?:"", Html.FROM_HTML_MODE_COMPACT).toString())
                   price = if(price.isEmpty()) {
                       "0.0"
                   }else{
                       price
                   }
                    salePrice = if(salePrice.isEmpty()) {
                        "0.0"
                    }else{
                        salePrice
                    }
                    dto0.searchQuery = price
                    dto0.sortOrder = salePrice

                    // Both variation values come from the same call, made twice with the
                    // listener's context info.
                    dto0.caption = CartUtils.getVariationInfo(view.getContextInfo().second, dto, view.getContextInfo().first).first!!
                    dto0.pinned = CartUtils.getVariationInfo(view.getContextInfo().second, dto, view.getContextInfo().first).second
                    dto0.limit = defaultData.theme?.app_settings?.product_settings?.show_discount_percentage_bool!!
                    dto0.highlighted = showAddToCart

                    dto0.multiline = defaultData.theme?.app_settings?.product_settings?.show_add_to_cart_on_listing_page == 1
                    dto0.published = defaultData.theme?.app_settings?.product_settings?.show_center_crop_images_on_listing_page == 1
                    dto0.layoutType = defaultData.theme?.app_settings?.product_settings?.image_shape_on_listing_page.toString()
                    dto0.aspectRatio = defaultData.theme?.app_settings?.product_settings?.image_ratio_on_listing_page.toString()

                    // Cart lines are matched on product id, and their quantity is stored in
                    // spacing, which is 0 when the product is not in the cart.
                    val existingItemIndex = cartItems.indexOfFirst { it.id == dto.id }

                    if (existingItemIndex >= 0) {
                        // Product exists in cart
                        val quantity = cartItems[existingItemIndex].quantity
                        dto0.spacing = quantity.toInt()
                    } else {
                        dto0.spacing = 0
                    }
                    items.add(dto0)
                }
                // Only an empty first page means an empty wishlist.
                if (products.isEmpty() && page == 1) {
                 view.showEmptyState(true)
                } else {
                    // Later pages always clear the empty state, even when they return no products.
                    view.showEmptyState(false)
                }
                // The listener gets the raw products first, then the mapped items for the same
                // page.
                view.onProductsLoaded(products)
                pageItems.addAll(items)
                view.onItemsLoaded(pageItems)
                // prevKey is null on page 1, and nextKey is null when fewer than 20 products
                // arrive. A full page of 20 on page 3 gives nextKey 4, and if that page comes back
                // empty, paging stops there.
                return LoadResult.Page(
                    data = pageItems,
                    prevKey = if (page == 1) null else page.minus(1),
                    nextKey = if (products.isEmpty() || products.size < 20) null else page.plus(1)
                )
            }
            is Result.Failure -> {
                // Any failure shows the empty state. Network errors also call onSessionExpired and
                // surface as SessionExpiredException.
                view.showEmptyState(true)
                if ( response.isNetworkError) {
                    view.onSessionExpired()
                    return LoadResult.Error(SessionExpiredException())
                }else{
                    return LoadResult.Error(Exception("Please try again later"))
                }
            }
        }
    } catch (e: Exception) {
        // Covers exceptions thrown anywhere above, including the non-null assertions on theme
        // settings, and reports them as an error page.
        view.showEmptyState(true)
        e.printStackTrace()
        return LoadResult.Error(e)
    }
    }
}
