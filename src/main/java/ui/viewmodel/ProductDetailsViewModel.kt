package ui.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.callbacks.ProductListener
import app.cart.ui.PostComposeState
import app.dpa.android.network.models.asyncDashboard.Attribute
import app.dpa.android.network.models.asyncDashboard.Value
import app.dpa.android.network.models.defaultData.DefaultData
import app.dpa.android.network.models.order.CreateOrderResponse
import app.dpa.android.network.models.reviews.ReviewData
import app.dpa.android.network.models.rewards.RewardsData
import app.dpa.android.network.models.userProfile.UserProfileData
import app.dpa.android.network.models.variations.VariationsData
import app.network.Result
import app.repository.ProductDetailsRepository
import kotlinx.coroutines.flow.Flow
import paging.RelatedProductPagingSource
import okhttp3.ResponseBody

/**
 * A product's details, reviews, variations, related products and rewards, and its orders; for the
 * detail screen also the product on it and its variations' picked options.
 */
class ProductDetailsViewModel(val repository: ProductDetailsRepository) : ViewModel() {
  val productResult = MutableLiveData<Result<Value>>()
  val reviewsResult = MutableLiveData<Result<ReviewData>>()
  val variationsResult = MutableLiveData<Result<VariationsData>>()
  val relatedProductsResult = MutableLiveData<Result<ArrayList<Value>>>()
  val rewardsResult = MutableLiveData<Result<RewardsData>>()
  val orderResult = MutableLiveData<Result<CreateOrderResponse>>()
  val purchaseResult = MutableLiveData<Result<ResponseBody>>()
  val addWishlistResult = MutableLiveData<Result<ArrayList<String>>>()
  val removeWishlistResult = MutableLiveData<Result<ArrayList<String>>>()
  val userProfileResult = MutableLiveData<Result<UserProfileData>>()

  /** The product on the detail screen; a picked variation rewrites its id and price. */
  var product: Value? = null
  var productSource: String? = null

  fun requireProduct(): Value = product ?: error("No product yet")

  fun currentProduct() = requireProduct()

  fun getSelectedProduct() = requireProduct()

  /** Each variation's options by attribute name, with its id under "ID". */
  var variations: List<Map<String, String>> = emptyList()

  /** The picked option of each attribute, in picking order. */
  val selectedFilters = mutableStateListOf<Pair<String, String>>()

  private var attributes = ArrayList<Attribute>()

  /** The attributes that tell the variations apart, each holding its picked option. */
  fun getAttributes(): ArrayList<Attribute> = attributes

  /** The related products' paged list: its address, query and the screen its pages report to; each read of state starts a new one. */
  var productId = ""
  var query = HashMap<String, Any>()
  var defaultData: DefaultData? = null
  var liveData: ProductListener? = null
  val state: Flow<PagingData<PostComposeState>>
    get() = Pager(PagingConfig(pageSize = 20)) { RelatedProductPagingSource(repository, productId, query, defaultData!!, liveData!!) }
        .flow.cachedIn(viewModelScope)

  /** Keeps the variations' options and hands the attributes they vary by to [onPrepared]. */
  fun prepareVariations(product: Value, variationsList: VariationsData, onPrepared: (ArrayList<Attribute>) -> Unit) {
    variations = variationsList.map { variation ->
      (variation.attributes ?: emptyList()).associate { it.name.toString() to it.option.toString() } + ("ID" to variation.id.toString())
    }
    selectedFilters.clear()
    attributes = ArrayList((product.attributes ?: emptyList()).filter { it.variation }.map { it.copy(defaultSelectedValue = "") })
    onPrepared(attributes)
  }

  /** The variations in the shape filtering takes them: "ID" as the variation's id number. */
  fun variationMaps(): ArrayList<HashMap<String, Any>> =
      ArrayList(variations.map { map -> HashMap<String, Any>(map).apply { put("ID", map.getValue("ID").toInt()) } })
}
