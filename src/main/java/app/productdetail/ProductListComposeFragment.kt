package app.productdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * The product list of a category (arguments productListTitle, product_url, filter_url, order,
 * order_by, is_sticky, count). Its list comes with the product-list job; until then it shows the title.
 */
class ProductListComposeFragment : Fragment() {
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
      TextView(requireContext()).apply { text = arguments?.getString("productListTitle") }
}
