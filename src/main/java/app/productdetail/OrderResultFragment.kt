package app.productdetail

import androidx.fragment.app.Fragment

/** The outcome of an order or a purchase (arguments is_success and show_order). */
class OrderResultFragment : Fragment()
