package ui.viewmodel

import androidx.lifecycle.viewModelScope
import app.base.BaseRepository
import app.dpa.android.network.models.wishlist.AddWishList
import app.network.Result
import app.repository.removeFromWishList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The detail screen's name for its view model. */
typealias ProductDetailState = ProductDetailsViewModel

// The detail screen's requests: each runs on the view model's scope and posts to its result.

fun ProductDetailsViewModel.fetchProductDetails(url: String) {
  viewModelScope.launch { getProductDetails(url) }
}

fun ProductDetailsViewModel.fetchVariations(url: String) {
  viewModelScope.launch { getProductVariations(url) }
}

fun ProductDetailsViewModel.fetchRelatedProducts(url: String) {
  viewModelScope.launch { getRelatedProducts(url) }
}

fun ProductDetailsViewModel.fetchProductReviews(url: String, query: HashMap<String, Any>) {
  viewModelScope.launch { getProductReviews(url, query) }
}

fun ProductDetailsViewModel.fetchPrSettings(url: String) {
  viewModelScope.launch { getPointsAndRewards(url) }
}

/** Adds the product to the signed-in user's wishlist; [onDone] hears whether the call succeeded. */
fun ProductDetailsViewModel.addToWishlist(url: String, item: AddWishList, token: String, onDone: (Boolean) -> Unit) {
  viewModelScope.launch { wishListCoroutine(url, item, token, onDone) }
}

fun ProductDetailsViewModel.removeFromWishlist(url: String, item: AddWishList, token: String, onDone: (Boolean) -> Unit) {
  viewModelScope.launch {
    val result = BaseRepository.safeApiCall { repository.removeFromWishList(token, url, item) }
    onDone(result is Result.Success)
    removeWishlistResult.value = result
  }
}

/**
 * Creates the order of an in-app purchase; entries without a value are left out. The request is
 * dispatched rather than started at once: the screen notes the store's product details after this
 * call (startPurchase), and a quick answer must not reach orderResult's observer before that.
 */
fun ProductDetailsViewModel.createIapOrder(url: String, body: HashMap<String, Any?>, token: String) {
  val order = HashMap<String, Any>()
  body.forEach { (key, value) -> if (value != null) order[key] = value }
  viewModelScope.launch(Dispatchers.Main) { createOrder(url, order, token) }
}
