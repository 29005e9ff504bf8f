package app.productdetail

import androidx.fragment.app.Fragment

/** A category's or a dashboard section's product list (arguments product_url, filter_url, order, productListTitle). */
class ProductListComposeFragment : Fragment()
