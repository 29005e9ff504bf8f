package app.productdetail

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.dpa.android.R
import app.dpa.android.databinding.CouponBinding
import app.dpa.android.network.models.cart.CouponModelElement
import app.network.ApiClient
import app.network.Result
import app.repository.ApplyCouponRepository
import app.ui.adapters.CouponApplyClickListener
import app.ui.adapters.CouponListAdapter
import app.ui.button.AMSButtonData
import helpers.HtmlHelper
import ui.viewmodel.ApplyCouponViewModel
import ui.viewmodel.CheckoutViewModel

/**
 * The coupon form: the code is checked with the server (CouponApplyClickListener); a valid coupon
 * joins the cart's applied coupons and the cart shows again, a refused one tells the server's reason.
 */
class CouponFragment : BaseFragment<ApplyCouponViewModel, CouponBinding, ApplyCouponRepository>() {
  /** False while a code is being checked, so the apply button starts one check at a time. */
  @JvmField
  var canApply = true
  private val checkoutViewModel: CheckoutViewModel by activityViewModels()
  /** The cart's coupons this screen has shown: the applied ones, and those removed here, which can be chosen again. */
  private val coupons = ArrayList<CouponModelElement>()

  override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?) = CouponBinding.inflate(inflater, parent, false)

  override fun createPresenter() = ApplyCouponRepository(ApiClient.create(serviceHolder))

  override fun getFragmentApplication(): Application = requireActivity().application

  override fun getPresenterClass() = ApplyCouponViewModel::class.java

  fun getCouponViewModel() = checkoutViewModel

  fun getApplyCouponViewModel() = getPresenter()

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val button = getBinding().btnApply
    button.setData(AMSButtonData().apply { text = getString(R.string.cart_apply) })
    button.setOnClickListener(CouponApplyClickListener(1, this, button))
    getBinding().rvCoupons.layoutManager = LinearLayoutManager(requireContext())
    showCoupons()
    getPresenter().couponsLiveData.observe(viewLifecycleOwner) { result ->
      when (result) {
        is Result.Success -> {
          val coupon = result.value?.firstOrNull()
          if (coupon == null) {
            resetApply()
          } else {
            checkoutViewModel.appliedCoupons.add(coupon)
            HtmlHelper.showMessage(getString(R.string.cart_coupon_applied)) { parentFragmentManager.popBackStack() }
          }
        }
        is Result.Failure -> HtmlHelper.showMessage(result.errorBody?.message ?: getString(R.string.account_failed)) { resetApply() }
        null -> {}
      }
    }
  }

  /**
   * The coupon list: a chosen coupon is checked with the server as if its code were typed (it may
   * have expired since), a removed one leaves the cart's applied coupons but stays on the list.
   */
  private fun showCoupons() {
    checkoutViewModel.appliedCoupons.filter { applied -> coupons.none { it.code == applied.code } }.forEach { coupons.add(it) }
    getBinding().tvCouponsHeading.visibility = if (coupons.isEmpty()) View.GONE else View.VISIBLE
    getBinding().rvCoupons.adapter = CouponListAdapter(coupons, checkoutViewModel.appliedCoupons) { coupon, selected ->
      if (selected) {
        getBinding().couponEditText.setText(coupon.code)
        getBinding().btnApply.performClick()
      } else {
        checkoutViewModel.appliedCoupons.removeAll { it.code == coupon.code }
        showCoupons()
      }
    }
  }

  /** The form takes a code again. */
  fun resetApply() {
    canApply = true
    getBinding().btnApply.isEnabled = true
    getBinding().progressBar.visibility = View.GONE
  }

  companion object {
    const val STABLE = 0
  }
}
