/*
 * Inflates layout product_category, which has a RelativeLayout root, and binds a progress bar and
 * an AMSCustomPageView.
 */
package app.dpa.android.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import app.dpa.android.R
import com.appmysite.baselibrary.custompages.AMSCustomPageView

/** The views of layout product_category (the product categories screen). */
class ProductCategoryBinding(override val root: RelativeLayout) : ViewBinding {
  /**
   * rlRootView is root under another name, so both point at the same RelativeLayout.
   */
  val rlRootView: RelativeLayout = root
  val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)!!
  val custAllPagesView: AMSCustomPageView = root.findViewById(R.id.cust_all_pages_view)!!

  companion object {
    fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
        ProductCategoryBinding(inflater.inflate(R.layout.product_category, parent, attach) as RelativeLayout)
  }
}
