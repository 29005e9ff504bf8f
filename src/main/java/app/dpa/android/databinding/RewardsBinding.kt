/*
 * Inflates layout rewards and binds the cart list, an empty-state text, a verification message,
 * the amount lines and three action buttons.
 */
package app.dpa.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dpa.android.R

/** The views of layout rewards (the cart screen: items, totals, coupon and reward points). */
class RewardsBinding(override val root: LinearLayout) : ViewBinding {
  @JvmField val rvCart: RecyclerView = root.findViewById(R.id.rv_cart)!!
  @JvmField val tvEmpty: TextView = root.findViewById(R.id.tv_empty)!!
  @JvmField val tvVerifyMessage: TextView = root.findViewById(R.id.tv_verify_message)!!
  @JvmField val tvSubtotalAmount: TextView = root.findViewById(R.id.tv_subtotal_amount)!!
  /**
   * Coupon and reward points each have an amount TextView with its own cancel ImageView beside it.
   */
  @JvmField val tvCouponAmount: TextView = root.findViewById(R.id.tv_coupon_amount)!!
  @JvmField val ivCouponCancel: ImageView = root.findViewById(R.id.iv_coupon_cancel)!!
  @JvmField val tvRewardsHeading: TextView = root.findViewById(R.id.tv_rewards_heading)!!
  @JvmField val tvRewardsAmount: TextView = root.findViewById(R.id.tv_rewards_amount)!!
  @JvmField val ivRewardsCancel: ImageView = root.findViewById(R.id.iv_rewards_cancel)!!
  /**
   * tvTotalAmount is a separate view from the subtotal, coupon and rewards lines, and nothing in
   * this binding computes it from them.
   */
  @JvmField val tvTotalAmount: TextView = root.findViewById(R.id.tv_total_amount)!!
  @JvmField val tvPointsBalance: TextView = root.findViewById(R.id.tv_points_balance)!!
  @JvmField val btnApplyPoints: Button = root.findViewById(R.id.btn_apply_points)!!
  @JvmField val btnApplyCoupon: Button = root.findViewById(R.id.btn_apply_coupon)!!
  @JvmField val btnCheckout: Button = root.findViewById(R.id.btn_checkout)!!

  companion object {
    fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
        RewardsBinding(inflater.inflate(R.layout.rewards, parent, attach) as LinearLayout)
  }
}
