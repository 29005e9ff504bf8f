package app.dpa.android.network.models.wishlist

/** The product a wishlist add or remove is about. */
data class AddWishList(val product_id: String)
