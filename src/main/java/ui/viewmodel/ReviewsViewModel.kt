package ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.dpa.android.network.models.submitReview.SubmitReviewData
import app.network.Result
import app.repository.ProductDetailsRepository

/** Submitting a product review. */
class ReviewsViewModel(val repository: ProductDetailsRepository) : ViewModel() {
  val liveData = MutableLiveData<Result<SubmitReviewData>>()
}
