package app.dpa.android.network.models.cart

import app.dpa.android.network.models.asyncDashboard.Attribute
import app.dpa.android.network.models.asyncDashboard.Value

/** A cart line as the app keeps it (ApiData's cart_products); variationId is "" for a simple product. */
data class CartProductItem(
    var id: Int = 0,
    var variationId: String = "",
    var quantity: String = "1",
    var name: String = "",
    var price: String = "",
    var oldPrice: String = "",
    var imageUrl: String = "",
    var points: Double = 0.0,
    var stockStatus: String? = null,
    var isInStock: Boolean = false,
    var isStockStatusVisible: Boolean = false,
    var ratingCount: Int = 0,
    var averageRating: String = "",
    var isOnSale: Boolean = false,
    var attributes: String = "",
    var value: Value? = null,
    var originalProduct: Value? = null,
    val selectedAttributes: ArrayList<Attribute> = ArrayList(),
)
