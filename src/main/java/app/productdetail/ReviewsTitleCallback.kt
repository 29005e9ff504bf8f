package app.productdetail

import app.dpa.android.network.models.asyncDashboard.Value

/** The reviews section's title, translated, and the product's review count. */
class ReviewsTitleCallback(private val fragment: ProductDetailFragment, private val product: Value) : (String) -> Unit {
  override fun invoke(title: String) {
    if (fragment.view == null) return
    fragment.binding.titleProductReviews.text = title
    fragment.binding.txtReviewsCount.text = "(${product.rating_count})"
  }
}
