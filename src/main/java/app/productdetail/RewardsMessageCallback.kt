package app.productdetail

import android.widget.TextView
import app.dpa.android.R

/** The points message, translated, in the rewards block. */
class RewardsMessageCallback(private val fragment: ProductDetailFragment) : (String) -> Unit {
  override fun invoke(message: String) {
    if (fragment.view == null) return
    fragment.binding.llRewards.findViewById<TextView>(R.id.tv_rewards_message)!!.text = message
  }
}
