package app.productdetail

import app.base.viewModel
import android.view.View

/** The detail screen's write-a-review entry (kind 1): the product's reviews with the form to write one. */
class DetailActionListener(private val fragment: ProductDetailFragment, private val kind: Int) : View.OnClickListener {
  override fun onClick(view: View?) {
    val product = fragment.viewModel.product ?: return
    if (kind == 1) fragment.addFragment(ReviewsFragment.of(product, write = true))
  }
}
