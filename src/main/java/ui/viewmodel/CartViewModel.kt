package ui.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.cart.CartProductItem
import app.dpa.android.network.models.cart.VerifyCartItemsResponse
import app.dpa.android.network.models.countries.CountryData
import app.dpa.android.network.models.productDetail.ProductDetailsImageModel
import app.dpa.android.network.models.rewards.RewardsData
import app.network.Result
import app.repository.CartRepository

/**
 * Countries, verified items and rewards each get their own Result holder; verifyCartItems fills
 * verifiedItems. Shared by the screens (activity-wide), it also carries the cart's lines and
 * count and the notes screens leave each other about the cart and the wishlist.
 */
class CartViewModel(val repository: CartRepository) : ViewModel() {
    val countries = MutableLiveData<Result<CountryData>>()
    val verifiedItems = MutableLiveData<Result<VerifyCartItemsResponse>>()
    val rewards = MutableLiveData<Result<RewardsData>>()

    val cartItems = MutableLiveData<ArrayList<CartProductItem>>()
    val cartCount = MutableLiveData<Int>()
    /** The id of a product whose cart quantity another screen changed. */
    val cartProductChanged = MutableLiveData<Int?>()
    val wishlistItems = MutableLiveData<Boolean>()
    /** A wishlist change and the screen that made it. */
    val wishlistChanged = MutableLiveData<Pair<Boolean, String>>()
    val wishlistRefresh = MutableLiveData<Boolean>()
    val refreshRelatedProducts = MutableLiveData<Boolean>()
    val galleryImages = MutableLiveData<ProductDetailsImageModel>()
    /** A product whose reviews changed: the open detail screen reloads them. */
    val reviewProductId = NewValuesLiveData<Int>()

    /** Reads the stored cart: its lines, and the count as the sum of their quantities. */
    fun loadCart(context: Context) {
        val items = (ApiData.instance ?: ApiData().also { ApiData.instance = it }).getCartItems(context)
        cartItems.value = items
        cartCount.value = items.sumOf { it.quantity.toIntOrNull() ?: 0 }
    }

    fun updateCart(context: Context) = loadCart(context)

    fun loadCartCount(context: Context) = loadCart(context)

    /** Tells the cart's observers again what was read last. */
    fun refresh() {
        cartItems.value = cartItems.value
    }

    fun refreshCart() = refresh()

    fun cartItems() = refresh()

    fun notifyWishlistChanged(screen: String) {
        wishlistChanged.value = Pair(true, screen)
    }

    /** Set to true when the cart's items change, for screens showing the cart badge. */
    val cartUpdated = MutableLiveData<Boolean>()
}

/** The name the detail screen knows this view model by. */
typealias CartManager = CartViewModel
