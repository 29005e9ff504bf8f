/*
 * Shows a paged list of a product's reviews and, when asked, a form to post a new one. The view
 * model's paging flow feeds ReviewsListAdapter for as long as the view lives. The submit button
 * posts through the view model. Its liveData answer re-enables the button and then does one of two
 * things: it hides the form, refreshes the list and tells the shared cart view model which product
 * was reviewed, or it shows an error message. Both the list and the form need endpoint addresses
 * from ApiData's default data.
 */
package app.productdetail

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.dpa.android.R
import app.dpa.android.databinding.ReviewsBinding
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.asyncDashboard.Value
import app.network.ApiClient
import app.network.Result
import app.repository.ProductDetailsRepository
import kotlinx.coroutines.launch
import theme.Translator
import ui.viewmodel.CartViewModel
import ui.viewmodel.ReviewsViewModel
import ui.viewmodel.submitReview

/**
 * A product's reviews (argument product_id), every one, page by page; with argument write the form
 * to write one shows on top. A sent review joins the list and the detail screen's latest reviews.
 */
class ReviewsFragment : BaseFragment<ReviewsViewModel, ReviewsBinding, ProductDetailsRepository>() {
  /**
   * Scoped to the activity, so the product id set after a successful post is seen by other
   * fragments of the same activity.
   */
  private val cartViewModel: CartViewModel by activityViewModels()
  private val adapter = ReviewsListAdapter(this)

  override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?) = ReviewsBinding.inflate(inflater, parent, false)

  override fun createPresenter() = ProductDetailsRepository(ApiClient.create(serviceHolder))

  override fun getFragmentApplication(): Application = requireActivity().application

  override fun getPresenterClass() = ReviewsViewModel::class.java

  /**
   * Read on each access; of() sets it, and getInt gives 0 if the argument is absent.
   */
  private val productId get() = requireArguments().getInt("product_id")

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val binding = getBinding()
    // Reuses the shared ApiData singleton, creating and storing one on first use.
    val apiData = ApiData.instance ?: ApiData().also { ApiData.instance = it }
    val endpoints = apiData.getDefaultData(requireContext()).api_version_info
    Translator.translate(getString(R.string.customer_reviews)) { binding.tvReviewsTitle.text = it }
    binding.rvAllReviews.layoutManager = LinearLayoutManager(requireContext())
    binding.rvAllReviews.adapter = adapter
    // Without a reviews address the screen stops here: the list stays empty, and neither the form
    // nor the submit button is wired.
    val url = endpoints?.api_ams_wc_get_product_reviews?.apiUrl ?: return
    // Collection runs in the view's lifecycle scope, so it stops when the view is destroyed.
    viewLifecycleOwner.lifecycleScope.launch { getPresenter().reviews(url, productId).collect { adapter.submitData(it) } }

    if (requireArguments().getBoolean("write")) {
      binding.llReviewForm.visibility = View.VISIBLE
      // Prefills name and email from the stored profile; the name joins whichever of first and
      // last name are present, so only a first name gives that name alone.
      apiData.getUserProfile(requireContext())?.let { profile ->
        binding.etReviewer.setText(listOfNotNull(profile.first_name, profile.last_name).joinToString(" ").trim())
        binding.etReviewerEmail.setText(profile.email.orEmpty())
      }
    }
    // endpoints cannot be null here because the line above returned otherwise; with no post
    // address the click does nothing.
    binding.btnSubmitReview.setOnClickListener { submit(endpoints.api_ams_wc_post_product_review?.apiUrl ?: return@setOnClickListener) }
    getPresenter().liveData.observe(viewLifecycleOwner) { result ->
      binding.btnSubmitReview.isEnabled = true
      when (result) {
        is Result.Success -> {
          binding.llReviewForm.visibility = View.GONE
          binding.etReviewText.setText("")
          // Reloads the paged list so the new review can appear in it.
          adapter.refresh()
          cartViewModel.reviewProductId.setValue(productId)
        }
        is Result.Failure -> showMessage(result.errorBody?.message ?: getString(R.string.reviews_incomplete))
        null -> {}
      }
    }
  }

  /** Sends the form's review once it has a rating and a text; the server checks the rest. */
  private fun submit(url: String) {
    val binding = getBinding()
    val text = binding.etReviewText.text.toString().trim()
    // The five choices are 1 to 5 stars in order; none picked is 0.
    val group = binding.rgNewReviewRating
    // Example: with the third button checked, the index is 2 and the rating 3. With none checked,
    // the lookup finds no child, indexOfChild returns -1 and the sum is 0.
    val rating = group.indexOfChild(group.findViewById(group.checkedRadioButtonId)) + 1
    if (text.isEmpty() || rating == 0) {
      showMessage(getString(R.string.reviews_incomplete))
      return
    }
    binding.tvReviewMessage.visibility = View.GONE
    // Stays disabled until the liveData answer arrives, so a second tap cannot post the same
    // review twice.
    binding.btnSubmitReview.isEnabled = false
    val params = hashMapOf<String, Any>("product_id" to productId, "review" to text, "rating" to rating)
    // Reviewer name and email are sent only when they are filled in.
    binding.etReviewer.text.toString().trim().takeIf { it.isNotEmpty() }?.let { params["reviewer"] = it }
    binding.etReviewerEmail.text.toString().trim().takeIf { it.isNotEmpty() }?.let { params["reviewer_email"] = it }
    // Runs in the view model's scope, so the post carries on even if the view is destroyed
    // meanwhile.
    getPresenter().viewModelScope.launch { getPresenter().submitReview(url, params) }
  }

  private fun showMessage(message: String) {
    getBinding().tvReviewMessage.text = message
    getBinding().tvReviewMessage.visibility = View.VISIBLE
  }

  companion object {
    /** The reviews of [product] (a variation's are its parent's), with the form when [write]. */
    fun of(product: Value, write: Boolean) = ReviewsFragment().apply {
      // A parent_id of 0 or null means no parent, so the product's own id is used; a variation
      // with parent 57 gives 57.
      val id = product.parent_id?.takeIf { it != 0 } ?: product.id
      arguments = Bundle().apply {
        putInt("product_id", id)
        putBoolean("write", write)
      }
    }
  }
}
