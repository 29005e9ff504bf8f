package app.productdetail

import app.base.viewModel
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import helpers.NumberHelper

/** The quantity field's done key: the typed quantity goes to the cart (0 removes the product). */
class EditorActionListener(private val fragment: ProductDetailFragment) : TextView.OnEditorActionListener {
  override fun onEditorAction(view: TextView?, actionId: Int, event: android.view.KeyEvent?): Boolean {
    if (actionId != EditorInfo.IME_ACTION_DONE) return false
    NumberHelper.hideKeyboard(fragment)
    val count = fragment.binding.etQuantity.text.toString().toIntOrNull() ?: 0
    fragment.cartQuantity = count
    fragment.updateCartQuantity(fragment.viewModel.requireProduct(), count)
    return true
  }
}
