package app.productdetail

import app.base.viewModel
import android.os.Bundle
import android.view.View

/** The detail screen's write-a-review entry (kind 1): the product's review form on its page. */
class DetailActionListener(private val fragment: ProductDetailFragment, private val kind: Int) : View.OnClickListener {
  override fun onClick(view: View?) {
    val page = fragment.viewModel.product?.permalink ?: return
    if (kind == 1) fragment.addFragment(WebPageFragment().apply { arguments = Bundle().apply { putString("url", "$page#review_form") } })
  }
}
