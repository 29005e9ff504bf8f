/*
 * Inflates layout coupon and binds the code field, the apply button, a progress bar, and the
 * coupon list with its heading.
 */
package app.dpa.android.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dpa.android.R
import com.appmysite.baselibrary.button.AMSButtonComposeView

/** The views of layout coupon (the coupon code form). */
class CouponBinding(override val root: LinearLayout) : ViewBinding {
  @JvmField val couponEditText: EditText = root.findViewById(R.id.coupon_edit_text)!!
  /**
   * The apply button is an AMSButtonComposeView from the base library, not a platform Button.
   */
  @JvmField val btnApply: AMSButtonComposeView = root.findViewById(R.id.btn_apply)!!
  @JvmField val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)!!
  val tvCouponsHeading: TextView = root.findViewById(R.id.tv_coupons_heading)!!
  val rvCoupons: RecyclerView = root.findViewById(R.id.rv_coupons)!!

  companion object {
    fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
        CouponBinding(inflater.inflate(R.layout.coupon, parent, attach) as LinearLayout)
  }
}
