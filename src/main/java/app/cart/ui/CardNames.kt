package app.cart.ui

import androidx.compose.material.Typography
import app.misc.ColorHelper
import app.misc.LanguageTranslator

// The related product row's (RelatedProductsAdapter, ProductItem) names for the card state's
// fields, as the product paging sources and toCard fill PostComposeState.

val CartItem.name get() = postId
val CartItem.stockStatus get() = caption
val CartItem.stockQuantity get() = pageIndex
val CartItem.productType get() = placeholder
val CartItem.purchasable get() = multiline
val CartItem.onSale get() = dismissed
val CartItem.saleLabel get() = prefix
val CartItem.saleText get() = suffix.orEmpty()
val CartItem.discountType get() = limit
val CartItem.discountPercentage get() = headerText.orEmpty()
val CartItem.regularPriceValue get() = categoryId
val CartItem.salePriceValue get() = filterText.orEmpty()
val CartItem.regularPrice get() = searchQuery.orEmpty()
val CartItem.salePrice get() = sortOrder
val CartItem.showStrikeThrough get() = loading
val CartItem.averageRating get() = hint.orEmpty()
val CartItem.inStock get() = pinned
val CartItem.stockStatusDisplay get() = offset
val CartItem.cropImage get() = published
val CartItem.isLiked get() = liked
val CartItem.likeEnabled get() = bookmarked
val CartItem.productId get() = description
val CartItem.itemId get() = description

/** The count in the cart. */
var CartItem.quantity
  get() = spacing
  set(value) { spacing = value }
var CartItem.cartCount
  get() = spacing
  set(value) { spacing = value }

// RelatedProductsAdapter's own helpers and colours under the names ProductItem reads.

/** The title's colour, the primary one as the adapter's own (private) titleColor. */
val RelatedProductsAdapter.titleColor get() = ColorHelper.getPrimaryColor()
val RelatedProductsAdapter.backgroundColor get() = ColorHelper.cardBackground()
val RelatedProductsAdapter.imageBackgroundColor get() = ColorHelper.cardBackground()
val RelatedProductsAdapter.borderColor get() = ColorHelper.resolveColor(ColorHelper.lightBorderColor, ColorHelper.darkBorderColor)
val RelatedProductsAdapter.ratingColor get() = ColorHelper.resolveColor(ColorHelper.lightRatingText, ColorHelper.darkAccent)
val RelatedProductsAdapter.oldPriceColor get() = ColorHelper.resolveColor(ColorHelper.lightStrikeColor, ColorHelper.darkStrikeColor)
fun RelatedProductsAdapter.parseRating(item: CartItem) = getRatingInfo(item)
fun RelatedProductsAdapter.getRating(item: CartItem) = getAverageRating(item)
fun RelatedProductsAdapter.buildPriceLabels(item: CartItem) = getPriceTexts(item)
fun RelatedProductsAdapter.getStockLabel(item: CartItem) = getStockStatusText(item)
fun RelatedProductsAdapter.getAvailabilityInfo(item: CartItem) = getStockColors(item)
fun RelatedProductsAdapter.buildDiscountLabel(item: CartItem) = getSaleBadge(item)
fun RelatedProductsAdapter.isVisibleInCart(item: CartItem) = isAddToCartVisible(item)

// The cards' text styles (the Typography the adapters build, as app.pager.ProductCardAdapter uses it).

val Typography.title get() = h6
val Typography.body get() = h2
val Typography.price get() = h1
val Typography.small get() = h4
val Typography.counter get() = h3
fun Typography.getTitleStyle() = title
fun Typography.getRatingStyle() = body
fun Typography.getPriceStyle() = price
fun Typography.getCaptionStyle() = small
fun Typography.getCounterStyle() = counter

/** The cards' names for the translator's translate. */
fun LanguageTranslator.resolve(text: String, onTranslated: (String) -> Unit) = translate(text, onTranslated)
fun LanguageTranslator.convert(text: String, onTranslated: (String) -> Unit) = translate(text, onTranslated)

// The listener's calls under the names the related product row uses.

fun CartActionListener.onItemClick(item: CartItem) = openItemDetails(item)

/** Adds to (or, with add false, removes from) the wishlist; [callback] hears whether it is wished now. */
fun CartActionListener.onLikeClick(productId: String, callback: (Boolean) -> Unit, add: Boolean) =
    updateItemStatus(productId, callback, add)

/**
 * Puts one of the product in the cart unless the store sells it in-app (checkIap answers true for
 * such a product); [onResult] hears whether it went in.
 */
fun CartActionListener.onAddToCart(productId: String, onResult: (Boolean) -> Unit) =
    checkIap(productId) { inApp ->
      if (!inApp) onQuantityChanged(CartItem().also { it.description = productId }, 1)
      onResult(!inApp)
    }
