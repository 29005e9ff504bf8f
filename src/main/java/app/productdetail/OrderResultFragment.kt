package app.productdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.dpa.android.R
import app.dpa.android.databinding.OrderResultBinding

/**
 * The outcome of an order or a purchase (arguments is_success and show_order): the success or
 * failure message and, when the order is to be shown, its number (argument order_id, when known).
 * Continue leaves for the screen before checkout's.
 */
class OrderResultFragment : Fragment() {
  private var binding: OrderResultBinding? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
      OrderResultBinding.inflate(inflater, container, false).also { binding = it }.root

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val binding = binding ?: return
    val success = arguments?.getBoolean("is_success", false) ?: false
    val showOrder = arguments?.getBoolean("show_order", true) ?: true
    val orderId = arguments?.getInt("order_id", 0) ?: 0
    binding.tvResult.setText(if (success) R.string.order_success else R.string.order_failure)
    binding.tvOrderNumber.text = getString(R.string.order_number, orderId)
    binding.tvOrderNumber.visibility = if (showOrder && orderId > 0) View.VISIBLE else View.GONE
    binding.btnContinue.setOnClickListener {
      // Back to where the buyer was before the cart, past checkout's screens.
      parentFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }
}
