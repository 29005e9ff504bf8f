package ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.dpa.android.network.models.cart.VerifyCartItemsResponse
import app.dpa.android.network.models.countries.CountryData
import app.dpa.android.network.models.rewards.RewardsData
import app.network.Result
import app.repository.CartRepository

/**
 * Countries, verified items and rewards each get their own Result holder; verifyCartItems fills
 * verifiedItems.
 */
class CartViewModel(val repository: CartRepository) : ViewModel() {
    val countries = MutableLiveData<Result<CountryData>>()
    val verifiedItems = MutableLiveData<Result<VerifyCartItemsResponse>>()
    val rewards = MutableLiveData<Result<RewardsData>>()
    /** Set to true when the cart's items change, for screens showing the cart badge. */
    val cartUpdated = MutableLiveData<Boolean>()
}
