/*
 * A mutable holder of one related product's card fields, filled in by the detail screen.
 * ProductListAdapter reads only the image URL, the name, the two formatted prices and onSale.
 */
package productlist

/** A related product's card as the detail screen prepares it. */
class RelatedProductItem {
  var id = ""
  var name: String? = null
  var type: String? = null
  var imageUrl: String? = ""
  val imageUrls = ArrayList<String?>()
  var stockQuantity = -1
  var featured = false
  var variations: List<Int>? = null
  var ratingCount = 0
  var averageRating = ""
  var onSale = false
  var webViewEnabled = false
  var wishlistEnabled = false
  var showDiscountBadge = false
  var discountPercentage = ""
  var badgeBgColor = ""
  var badgeTextColor = ""
  var showOutOfStock = 0
  var price = ""
  var oldPrice = ""
  /**
   * The adapter shows these formatted strings, not the raw price and oldPrice.
   */
  var formattedPrice = ""
  var formattedOldPrice = ""
  var stockText = ""
  var inStock = false
  var showDiscountPercentage = 0
  var showRating = false
  var showAddToCart = false
  var centerCrop = false
  var imageShape = ""
  var imageRatio = ""
  var cartQuantity = 0
  var inWishlist = false
}
