package ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.dpa.android.network.models.submitReview.SubmitReviewData
import app.network.Result
import app.repository.ProductDetailsRepository
import kotlinx.coroutines.flow.Flow
import paging.ReviewsPagingSource

/** A product's reviews: every review, page by page, and submitting a new one. */
class ReviewsViewModel(val repository: ProductDetailsRepository) : ViewModel() {
  val liveData = MutableLiveData<Result<SubmitReviewData>>()

  /** The approved reviews of [productId] at [url], newest first, 20 a page. */
  fun reviews(url: String, productId: Int): Flow<PagingData<Any>> =
      Pager(PagingConfig(pageSize = 20)) { ReviewsPagingSource(repository, url, hashMapOf("product_id" to productId)) }.flow.cachedIn(viewModelScope)
}
