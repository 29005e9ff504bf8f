package ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.dpa.android.network.models.asyncDashboard.Value
import app.dpa.android.network.models.order.CreateOrderResponse
import app.dpa.android.network.models.reviews.ReviewData
import app.dpa.android.network.models.rewards.RewardsData
import app.dpa.android.network.models.variations.VariationsData
import app.network.Result
import app.repository.ProductDetailsRepository
import okhttp3.ResponseBody

/** A product's details, reviews, variations, related products and rewards, and its orders. */
class ProductDetailsViewModel(val repository: ProductDetailsRepository) : ViewModel() {
  val productDetails = MutableLiveData<Result<Value>>()
  val reviews = MutableLiveData<Result<ReviewData>>()
  val variations = MutableLiveData<Result<VariationsData>>()
  val related = MutableLiveData<Result<ArrayList<Value>>>()
  val pointsAndRewards = MutableLiveData<Result<RewardsData>>()
  val liveData = MutableLiveData<Result<CreateOrderResponse>>()
  val liveVerify = MutableLiveData<Result<ResponseBody>>()
  val wishListLiveData = MutableLiveData<Result<ArrayList<String>>>()
}
