package app.productdetail

import android.app.Application
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.dpa.android.R
import app.dpa.android.databinding.RewardsBinding
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.cart.CartProductItem
import app.dpa.android.network.models.cart.CouponModelElement
import app.dpa.android.network.models.cart.VerifyCartItems
import app.dpa.android.network.models.cart.VerifyCartLine
import app.dpa.android.network.models.defaultData.DefaultData
import app.dpa.android.network.models.rewards.EffectiveRewardsDiscountModel
import app.dpa.android.network.models.settings.SettingsData
import app.dpa.android.ui.activities.HomeActivity
import app.network.ApiClient
import app.network.Result
import app.repository.CartRepository
import app.repository.RewardsRepository
import app.ui.adapters.CartAdapter
import app.ui.adapters.RewardsClickListener
import app.ui.adapters.SettingsClickListener
import kotlinx.coroutines.launch
import ui.viewmodel.CartViewModel
import ui.viewmodel.CheckoutViewModel
import ui.viewmodel.RewardsViewModel
import ui.viewmodel.getEffectiveDiscount
import ui.viewmodel.getPointsAndRewards
import ui.viewmodel.verifyCartItems
import utils.CartUtils

/**
 * The cart: ApiData's cart lines with their quantities, checked with the server (price and stock
 * changes show), the subtotal, the coupon discount, the reward points discount and the total. The
 * coupon form opens from here; the user's points balance shows when signed in and can be applied.
 */
class RewardsFragment : BaseFragment<CartViewModel, RewardsBinding, CartRepository>(), CartAdapter.CartListener {
  lateinit var defaultData: DefaultData
  private var settingsData: SettingsData? = null
  private var currency = ""
  private var pointsBalance = 0
  /** The server's note on each changed line, by product id. */
  private val notes = HashMap<Int, String>()
  /** The coupons and points the cart carries on to checkout. */
  val checkoutViewModel: CheckoutViewModel by activityViewModels()
  private val rewardsViewModel: RewardsViewModel by viewModels {
    viewModelFactory { initializer { RewardsViewModel(RewardsRepository(ApiClient.create(serviceHolder))) } }
  }

  private val apiData get() = ApiData.instance ?: ApiData().also { ApiData.instance = it }

  override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?) = RewardsBinding.inflate(inflater, parent, false)

  override fun createPresenter() = CartRepository(ApiClient.create(serviceHolder))

  override fun getFragmentApplication(): Application = requireActivity().application

  override fun getPresenterClass() = CartViewModel::class.java

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val context = requireContext()
    defaultData = apiData.getDefaultData(context)
    settingsData = apiData.getSettingsData(context)
    currency = Html.fromHtml(defaultData.currency_symbol ?: "", Html.FROM_HTML_MODE_COMPACT).toString()
    val binding = getBinding()
    binding.rvCart.layoutManager = LinearLayoutManager(context)
    binding.btnApplyCoupon.setOnClickListener { navigateTo(CouponFragment()) }
    binding.ivCouponCancel.setOnClickListener(SettingsClickListener(1, this, settingsData))
    binding.ivRewardsCancel.setOnClickListener(RewardsClickListener(1, this, settingsData))
    binding.btnApplyPoints.setOnClickListener { applyPoints() }
    binding.btnCheckout.setOnClickListener {
      navigateTo(CheckoutFragment().apply { arguments = Bundle().apply { putBoolean("from_cart_screen", true) } })
    }
    getPresenter().verifiedItems.observe(viewLifecycleOwner) { result ->
      if (result is Result.Success) showVerified(result.value.line_items.filter { !it.valid }.associate { it.product_id to it.message })
    }
    rewardsViewModel.rewards.observe(viewLifecycleOwner) { result ->
      if (result is Result.Success) showBalance(result.value.points_balance, result.value.points_value)
    }
    rewardsViewModel.rewardDiscounts.observe(viewLifecycleOwner) { result ->
      val discount = (result as? Result.Success)?.value?.firstOrNull() ?: return@observe
      CartUtils.appliedRewards = discount.discount
      checkoutViewModel.rewardsPoints.update(discount.points_used.toString())
      refreshTotals()
    }
    showItems()
    verifyItems()
    loadPoints()
  }

  override fun onCartItemAction(item: CartProductItem, remove: Boolean, position: Int, quantity: Int) {
    val context = requireContext()
    if (remove) apiData.removeCartItem(position, context) else apiData.updateCartQuantity(context, item.id, quantity.toString())
    (activity as? HomeActivity)?.refreshCartCount()
    showItems()
    verifyItems()
  }

  private fun showItems() {
    val items = apiData.getCartItems(requireContext())
    getBinding().tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    getBinding().btnCheckout.isEnabled = items.isNotEmpty()
    getBinding().rvCart.adapter = CartAdapter(items, notes, this)
    refreshTotals()
  }

  /** Sends the cart's lines to the server, which answers with what it can sell now and at what price. */
  private fun verifyItems() {
    val url = defaultData.api_version_info?.api_ams_wc_post_verify_cart_items?.apiUrl ?: return
    val lines = apiData.getCartItems(requireContext()).map {
      VerifyCartLine(it.id, it.variationId.toIntOrNull() ?: 0, it.quantity.toIntOrNull() ?: 1, unitPrice(it).toString())
    }
    if (lines.isEmpty()) return
    viewLifecycleOwner.lifecycleScope.launch { getPresenter().verifyCartItems(VerifyCartItems(lines), url) }
  }

  private fun showVerified(changed: Map<Int, String>) {
    notes.clear()
    notes.putAll(changed)
    getBinding().tvVerifyMessage.text = changed.values.joinToString("\n")
    getBinding().tvVerifyMessage.visibility = if (changed.isEmpty()) View.GONE else View.VISIBLE
    getBinding().rvCart.adapter?.notifyDataSetChanged()
  }

  /** The signed-in user's points balance, through the points settings' address. */
  private fun loadPoints() {
    val userId = apiData.getUserProfile(requireContext())?.id ?: return
    val url = defaultData.api_version_info?.api_ams_wc_get_pr_settings?.apiUrl ?: return
    if (userId == 0 || !AMSSocialFragment.isLoggedIn(requireContext())) return
    viewLifecycleOwner.lifecycleScope.launch { rewardsViewModel.getPointsAndRewards("$url?user_id=$userId") }
  }

  private fun showBalance(balance: Int, value: String) {
    pointsBalance = balance
    getBinding().tvPointsBalance.text = getString(R.string.cart_points_balance, balance, price(value.toDoubleOrNull() ?: 0.0))
    getBinding().tvPointsBalance.visibility = View.VISIBLE
    getBinding().btnApplyPoints.visibility = if (balance > 0) View.VISIBLE else View.GONE
  }

  /** Asks the server what all the user's points take off this subtotal. */
  private fun applyPoints() {
    val userId = apiData.getUserProfile(requireContext())?.id ?: return
    val url = defaultData.api_version_info?.api_ams_wc_post_effective_reward_discount?.apiUrl ?: return
    val model = EffectiveRewardsDiscountModel(userId, pointsBalance, subtotal().toString())
    viewLifecycleOwner.lifecycleScope.launch { rewardsViewModel.getEffectiveDiscount(url, model) }
  }

  /** Subtotal, the coupons' discount on it, the points discount, and what is left to pay. */
  fun refreshTotals() {
    val binding = getBinding()
    val subtotal = subtotal()
    val couponDiscount = minOf(subtotal, checkoutViewModel.appliedCoupons.sumOf { couponDiscount(it, subtotal) })
    checkoutViewModel.couponDiscount.update(couponDiscount.toFloat())
    val rewardsDiscount = CartUtils.appliedRewards.toDoubleOrNull() ?: 0.0
    binding.tvSubtotalAmount.text = price(subtotal)
    binding.tvCouponAmount.text = "-" + price(couponDiscount)
    binding.ivCouponCancel.visibility = if (checkoutViewModel.appliedCoupons.isEmpty()) View.GONE else View.VISIBLE
    val points = if (CartUtils.appliedRewards.isEmpty()) View.GONE else View.VISIBLE
    binding.tvRewardsAmount.text = "-" + price(rewardsDiscount)
    binding.tvRewardsHeading.visibility = points
    binding.tvRewardsAmount.visibility = points
    binding.ivRewardsCancel.visibility = points
    binding.tvTotalAmount.text = price(maxOf(0.0, subtotal - couponDiscount - rewardsDiscount))
  }

  private fun subtotal() = apiData.getCartItems(requireContext()).sumOf { unitPrice(it) * (it.quantity.toIntOrNull() ?: 1) }

  private fun price(amount: Double) = CartUtils.formatPrice(String.format("%.2f", amount), settingsData, currency)

  companion object {
    const val STABILITY = 0

    /** A line's unit price: the product's own, else the number in the price text. */
    fun unitPrice(item: CartProductItem): Double =
      item.value?.price?.toDoubleOrNull() ?: item.price.filter { it.isDigit() || it == '.' }.toDoubleOrNull() ?: 0.0

    /** What a coupon takes off a subtotal: a percentage of it, or a fixed amount. */
    fun couponDiscount(coupon: CouponModelElement, subtotal: Double): Double {
      val amount = coupon.amount?.toDoubleOrNull() ?: 0.0
      return if (coupon.discount_type == "percent") subtotal * amount / 100 else minOf(amount, subtotal)
    }
  }
}

/** The name the detail screen opens the cart by. */
typealias CartFragment = RewardsFragment
