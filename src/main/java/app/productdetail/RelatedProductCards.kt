package app.productdetail

import app.cart.ui.CartItem
import productlist.RelatedProductItem

/** The related products (the id list) as RelatedProductsAdapter's cards. */
fun List<RelatedProductItem>.toCards() = mapTo(ArrayList()) { it.toCard() }

/**
 * A related product as the card state, under the names the product paging sources fill
 * (postId the name, tags the images, description the id, spacing the cart count, …). ProductItem
 * shows the card's content as its title, so the content is the name too.
 */
fun RelatedProductItem.toCard(): CartItem {
  val card = CartItem()
  card.description = id
  card.postId = name
  card.content = name
  card.tags.addAll(imageUrls.filterNotNull())
  card.pageIndex = stockQuantity
  card.showHeader = featured
  card.placeholder = type
  card.selectedIds = variations
  card.ratingCount = ratingCount
  card.hint = averageRating
  card.loading = onSale
  card.saved = webViewEnabled
  if (showDiscountBadge) card.markDismissed()
  card.headerText = discountPercentage
  card.prefix = badgeBgColor
  card.suffix = badgeTextColor
  card.offset = showOutOfStock
  card.categoryId = price
  card.filterText = oldPrice
  card.searchQuery = formattedPrice
  card.sortOrder = formattedOldPrice
  card.caption = stockText
  card.pinned = inStock
  card.limit = showDiscountPercentage
  card.showRating = showRating
  card.multiline = showAddToCart
  card.published = centerCrop
  card.layoutType = imageShape
  card.aspectRatio = imageRatio
  card.bookmarked = wishlistEnabled
  card.spacing = cartQuantity
  card.liked = inWishlist
  return card
}
