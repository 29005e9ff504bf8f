/*
 * Shows one order, taken from the activity-scoped OrderDetailsViewModel, as cards for status,
 * date, payment method, line items, billing, shipping, notes and price totals, plus a pay button.
 * onViewCreated registers an observer on orderLiveData that rebuilds every card on each new value.
 * It then asks PaymentsViewModel to reload the order by id, and writes the parsed reply back into
 * that same LiveData, so the screen draws twice: first with the cached order, then with the
 * reloaded one. The "is_iap" argument hides the shipping card.
 */
package app.productdetail

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.graphics.toArgb
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.LinearLayoutManager

import app.base.BaseFragment
import app.cart.CartUtils
import app.config.AppConfig
import app.databinding.FragmentOrderDetailsBinding
import app.dpa.android.R
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.order.CreateOrderResponse
import app.dpa.android.network.models.order.GetOrderDetails
import app.listeners.ContentHost
import app.network.ApiClient
import app.network.Result
import app.repository.MyOrdersRepository
import app.repository.PaymentsRepository
import app.ui.adapters.OrderedProductsAdapter
import app.ui.button.AMSButtonData
import app.ui.viewmodel.OrderDetailsState
import app.ui.viewmodel.OrderDetailsViewModel
import app.utils.ColorHelper
import app.utils.HtmlHelper
import app.utils.ProgressConfigs.ThemeMode

import com.appmysite.baselibrary.titlebar.AMSTitleBar

import java.math.BigDecimal
import java.text.DateFormat
import java.text.SimpleDateFormat

import com.google.gson.Gson

import kotlinx.coroutines.launch

import ui.viewmodel.GetOrderDetailsContinuation
import ui.viewmodel.PaymentsViewModel

class OrderDetailsFragment : BaseFragment<OrderDetailsState, FragmentOrderDetailsBinding, MyOrdersRepository>(), ContentHost {
    companion object {
        const val INITIAL_POSITION = 0
    }
    /**
     * Assigned only in populateLineItems, so reading it before an order with line items has
     * arrived throws UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: OrderedProductsAdapter
    private val viewModel: OrderDetailsViewModel by activityViewModels()
    /**
     * Set from the "is_iap" argument in onViewCreated and false when that key is absent.
     */
    private var isIap: Boolean = false

    /** The order details call, which reads the shown order afresh. */
    private val paymentsViewModel: PaymentsViewModel by viewModels {
        viewModelFactory { initializer { PaymentsViewModel(PaymentsRepository(ApiClient.create(requireContext()))) } }
    }

    /**
     * The colours below are read once, when the fragment is constructed, so a theme change
     * afterwards does not reach an open screen.
     */
    private val cardBackground = if (ColorHelper.theme == ThemeMode.DARK) ColorHelper.darkCardBackground else ColorHelper.lightCardBackground
    private val primaryTextColor = if (ColorHelper.theme == ThemeMode.DARK) ColorHelper.neutralColor else ColorHelper.lightPrimaryText
    private val secondaryTextColor = ColorHelper.secondaryText()
    private val separatorColor = if (ColorHelper.theme == ThemeMode.DARK) ColorHelper.darkSeparator else ColorHelper.neutralColor
    /**
     * Picked by AppConfig.theme, while the three colours above and the separator follow
     * ColorHelper.theme.
     */
    private val cardBackgroundResId = if (AppConfig.theme == ThemeMode.DARK) R.drawable.cart_products_background_dark else R.drawable.cart_products_background

    override val application: Application
        get() = requireActivity().application

    /**
     * The empty overrides here and below are hooks BaseFragment asks for. This screen does its
     * setup in onViewCreated instead.
     */
    override fun onPrepareUi() {
    }

    override fun setupTitleBar() {
    }

    override fun onTitleBarAction(action: AMSTitleBar.LeftButtonType) {
        handleTitleBarClick(action, this)
    }

    override fun onTitleBarMenuClick(item: AMSTitleBar.MenuItem?) {

    }

    override fun getStateClass(): Class<OrderDetailsState> {
        return OrderDetailsState::class.java
    }

    override fun onTextEntered(textValue: String) {
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentOrderDetailsBinding {
        return FragmentOrderDetailsBinding.inflate(inflater, container, false)
    }

    /**
     * Builds the repository BaseFragment uses, on an ApiClient made from the base class's
     * apiHolder.
     */
    override fun createController(): MyOrdersRepository {
        return MyOrdersRepository(ApiClient.create(apiHolder))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any failure while reading arguments is only printed, leaving isIap false.
        try {
            val args = arguments
            if (args != null) {
                if (args.containsKey("is_iap")) {
                    isIap = args.getBoolean("is_iap")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }




        // Title bar setup
        binding.titleBar.setTitleBarListener(this)
        // The heading comes from a string resource that may hold HTML, so it passes through
        // HtmlHelper before reaching the title bar.
        HtmlHelper.applyHtml(resources.getString(R.string.myOrdersDetails)) { htmlText ->
            binding.titleBar.setTitleBarHeading(htmlText)
        }



        viewModel.orderLiveData.observe(viewLifecycleOwner) { response ->
            // Apply theming
            binding.rlRoot.setBackgroundColor(cardBackground.toArgb())
            binding.rlOrderDetails.setBackgroundColor(separatorColor.toArgb())
            binding.rlOrderDetails.setBackgroundResource(cardBackgroundResId)
            binding.tvOrderId.setTextColor(secondaryTextColor.toArgb())
            binding.tvOrderIdNumber.setTextColor(primaryTextColor.toArgb())
            binding.tvPaymentStatus.setTextColor(secondaryTextColor.toArgb())
            // Every emission first resets the status text to the primary colour, so the red set
            // below applies only while the current status is not "completed".
            binding.tvPaymentStatusText.setTextColor(primaryTextColor.toArgb())
            binding.tvPaymentMethod.setTextColor(secondaryTextColor.toArgb())
            binding.tvPaymentMethodText.setTextColor(primaryTextColor.toArgb())
            binding.tvDate.setTextColor(secondaryTextColor.toArgb())
            binding.tvDateText.setTextColor(primaryTextColor.toArgb())
            binding.rlBillingDetails.setBackgroundResource(cardBackgroundResId)
            binding.rlShippingDetails.setBackgroundResource(cardBackgroundResId)
            binding.tvShippingDetailsText.setTextColor(secondaryTextColor.toArgb())
            binding.tvShippingDetails.setTextColor(primaryTextColor.toArgb())
            binding.tvBillingDetailsText.setTextColor(secondaryTextColor.toArgb())
            binding.tvBillingDetails.setTextColor(primaryTextColor.toArgb())
            binding.rlProductDetails.setBackgroundResource(cardBackgroundResId)
            binding.rlOrderNote.setBackgroundResource(cardBackgroundResId)
            binding.tvOrderNotesText.setTextColor(secondaryTextColor.toArgb())
            binding.tvOrderNotes.setTextColor(primaryTextColor.toArgb())
            binding.rlPrice.setBackgroundResource(cardBackgroundResId)
            binding.tvPriceDetails.setTextColor(primaryTextColor.toArgb())
            binding.tvSubtotal.setTextColor(secondaryTextColor.toArgb())
            binding.tvSubtotalAmount.setTextColor(secondaryTextColor.toArgb())
            binding.tvDiscount.setTextColor(secondaryTextColor.toArgb())
            binding.tvDiscountAmount.setTextColor(secondaryTextColor.toArgb())
            binding.tvShipping.setTextColor(secondaryTextColor.toArgb())
            binding.tvShippingAmount.setTextColor(secondaryTextColor.toArgb())
            binding.tvTax.setTextColor(secondaryTextColor.toArgb())
            binding.tvTaxAmount.setTextColor(secondaryTextColor.toArgb())
            binding.tvTotal.setTextColor(primaryTextColor.toArgb())
            binding.tvTotalAmount.setTextColor(primaryTextColor.toArgb())



            // Price details section
            HtmlHelper.applyHtml(getString(R.string.price_details)) { htmlText ->
                binding.tvPriceDetails.text = htmlText
            }

            // Order ID
            binding.tvOrderIdNumber.text = "#${response.id}"

            // Payment status
            HtmlHelper.applyHtml(getString(R.string.payment_status)) { htmlText ->
                binding.tvPaymentStatus.text = htmlText
            }
            // A null status also differs from "completed", so a missing status shows in red.
            if (response.status!="completed"){
                binding.tvPaymentStatusText.setTextColor(requireContext().getColor(R.color.my_red))
            }
            if (!response.status.isNullOrEmpty()) {
                HtmlHelper.applyHtmlValue(response.status ?: "") { htmlText ->
                    binding.tvPaymentStatusText.text = htmlText
                }
            } else {
                binding.tvPaymentStatusText.text = ""
            }

            // Date
            try {
                val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                // A null date_created becomes the text "null", which fails to parse and falls into
                // the catch. In that case the date text keeps whatever the previous emission set.
                val date = dateFormat.parse(response.date_created.toString())
                val formatter: DateFormat =
                    SimpleDateFormat("d MMMM yyyy, HH:mm")

                // The output pattern gives the day without a leading zero, the full month name and
                // a 24-hour time. Both formats use the device's default locale and time zone.
                HtmlHelper.applyHtmlValue(formatter.format(date!!)) { htmlText ->
                    binding.tvDateText.text = htmlText
                }
            } catch (e: Exception) {
                System.out.print("-------Date Exception in MyOrdersAdapter--------")
            }

            // Payment method
            binding.tvPaymentMethodText.text = response.payment_method_title ?: ""


            // Line items
            if (!response.line_items.isNullOrEmpty()) {
                // Both branches build the same list, so a new adapter replaces the old one on
                // every emission.
                if (isIap)
                    populateLineItems(response)
                else
                    populateLineItems(response)
            }

            // Billing info
            if (response.billing != null) {
                // Only company, email, phone and address_1 are checked before being added. The
                // name line and the other address parts are joined as they stand.
                var billingAddress = "${response.billing?.first_name} ${response.billing?.last_name}\n"
                if (!response.billing?.company.isNullOrEmpty()) {
                    billingAddress += "${response.billing?.company}\n"
                }
                if (!response.billing?.email.isNullOrEmpty()) {
                    billingAddress += "${response.billing?.email}\n"
                }
                if (!response.billing?.phone.isNullOrEmpty()) {
                    billingAddress += "${response.billing?.phone}\n"
                }
                if (!response.billing?.address_1.isNullOrEmpty()) {
                    // address_1 decides whether the postal line is added at all. Once it is,
                    // address_2, city, state, country and postcode follow, each separated by one
                    // space.
                    billingAddress += "${response.billing?.address_1} ${response.billing?.address_2} ${response.billing?.city} ${response.billing?.state} ${response.billing?.country} ${response.billing?.postcode}"
                }
                // The billing card's visibility is left as the layout sets it. Only its text
                // changes.
                binding.tvBillingDetailsText.text = billingAddress
            }

            // Shipping info
            if (response.shipping != null) {
                var shippingAddress = "${response.shipping?.first_name} ${response.shipping?.last_name}\n"
                if (!response.shipping?.company.isNullOrEmpty()) {
                    shippingAddress += "${response.shipping?.company}\n"
                }
                if (!response.shipping?.phone.isNullOrEmpty()) shippingAddress += "${response.shipping?.phone}\n"
                if (!response.shipping?.address_1.isNullOrEmpty()) {
                    shippingAddress += "${response.shipping?.address_1} ${response.shipping?.address_2} ${response.shipping?.city} ${response.shipping?.state} ${response.shipping?.country} ${response.shipping?.postcode}"
                }
                binding.tvShippingDetailsText.text = shippingAddress
                binding.rlShippingDetails.visibility = View.VISIBLE
            } else {
                binding.rlShippingDetails.visibility = View.GONE
            }

            // Order notes
            if (!response.customer_note.isNullOrEmpty()) {
                binding.tvOrderNotesText.text = response.customer_note
                binding.rlOrderNote.visibility = View.VISIBLE
            } else {
                binding.rlOrderNote.visibility = View.GONE
            }

            // Totals
            populateTotals(response)
            // A fresh listener is attached on each emission, bound to the latest response, so a
            // tap always acts on the order as last loaded.
            var amsButtonData= AMSButtonData()
            with(binding.btnPay) {
                amsButtonData.text=resources.getString(R.string.pay)
                setData(amsButtonData)
                // PayButtonClickListener gets the order, this fragment and the button itself.
                setOnClickListener(PayButtonClickListener(response,this@OrderDetailsFragment,this,1))
            }

            // The pay button is shown only for pending orders
            val shouldHide = when (response.status?.lowercase()) {
                "pending" -> false
                "processing", "on-hold", "completed", "cancelled", "refunded", "failed", "trash" -> true
                else -> true
            }
            // Matching is case-insensitive, and only "pending" shows the button. A null or unknown
            // status falls to the else branch and hides it.
            binding.btnPay.visibility = if (shouldHide) View.GONE else View.VISIBLE

            // Runs after the shipping block, so for in-app purchases it overrides the visibility
            // set there.
            if (isIap) {
                binding.rlShippingDetails.visibility = View.GONE
                populateTotals(response)
            }
        }
        // Set once rather than in the observer, since this label does not depend on the order.
        HtmlHelper.applyHtml(getString(R.string.payment_method)) { htmlText ->
            binding.tvPaymentMethod.text = htmlText
        }

        // The order is read afresh each time the screen shows, so a payment made meanwhile shows.
        paymentsViewModel.orderDetailsLiveData.observe(viewLifecycleOwner) { result ->
            val order = (result as? Result.Success)?.value ?: return@observe
            viewModel.orderLiveData.value = Gson().fromJson(order, CreateOrderResponse::class.java)
        }
        // The reload runs only when an order is already cached. With no cached order nothing is
        // fetched and the cards stay empty.
        viewModel.orderLiveData.value?.let { order ->
            val url = ApiData.getInstance().getDefaultData(requireContext()).api_version_info?.api_ams_wc_post_order_details?.apiUrl ?: ""
            viewLifecycleOwner.lifecycleScope.launch {
                // Launched in the view lifecycle scope, so leaving the screen cancels a reload
                // still in flight.
                GetOrderDetailsContinuation(paymentsViewModel, url, GetOrderDetails(order.id)).execute()
            }
        }

    }

    /**
     * Requires non-null line_items and currency_symbol; either one missing throws from the
     * non-null assertion.
     */
    fun populateLineItems(response: CreateOrderResponse) {
        val lineItems = response.line_items!!
        mAdapter =
            OrderedProductsAdapter(lineItems, requireContext(), response.currency_symbol!!, true, { productId ->
                val detailFragment = ProductDetailFragment()
                val bundle = Bundle()
                // ProductDetailFragment reads the product from the "product_id" Int argument.
                bundle.putInt("product_id", productId.toInt())
                detailFragment.arguments = bundle
                navigateTo(detailFragment)
            })
        val recyclerView = binding.rvProductDetails
        val linearLayoutManager = LinearLayoutManager(binding.rvProductDetails.context)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
    }

    @SuppressLint("SetTextI18n")
    fun populateTotals(response: CreateOrderResponse) {
        var price = 0.0
        if (!response.total.isNullOrEmpty()) {
            price = response.total!!.toDouble()
        }
        if (!response.shipping_total.isNullOrEmpty()) {
            price -= response.shipping_total!!.toDouble()
        }
        if (!response.total_tax.isNullOrEmpty()) {
            price -= response.total_tax!!.toDouble()
        }
        if (!response.discount_total.isNullOrEmpty()) {
            price -= response.discount_total!!.toDouble()
        }

        // Creates the shared ApiData instance when none exists yet, so the settings call below has
        // an object to run on.
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }

        // The settings must exist; a null result throws at the non-null assertion on the next
        // line.
        val settingsData = ApiData.instance!!.settings(requireContext())
        // For the subtotal, only the currency symbol is decoded from HTML before formatting. The
        // four amounts below pass the raw symbol and decode the whole formatted string instead.
        binding.tvSubtotalAmount.text= CartUtils.formatPrice(price.toString(),settingsData!!, Html.fromHtml(response.currency_symbol ?: "",Html.FROM_HTML_MODE_COMPACT).toString())
        // A null or empty amount becomes "0". toPlainString avoids exponent notation, so "1E+2"
        // prints as "100". Text that BigDecimal cannot parse throws NumberFormatException.
        val discountAmount = response.discount_total.orEmpty().ifEmpty { "0" }.let { BigDecimal(it).toPlainString() }
        binding.tvDiscountAmount.text = Html.fromHtml(
            CartUtils.formatPrice(
                discountAmount.toString(),
                settingsData,
                response.currency_symbol!!
            ), Html.FROM_HTML_MODE_COMPACT

        )
        // Shipping, tax and total follow the same path as the discount. The total is the server's
        // value unchanged, not the derived subtotal plus parts.
        binding.tvShippingAmount.text = Html.fromHtml(
            CartUtils.formatPrice(
                response.shipping_total.orEmpty().ifEmpty { "0" }.let { BigDecimal(it).toPlainString() },
                settingsData,
                response.currency_symbol!!
            ), Html.FROM_HTML_MODE_COMPACT
        )
        binding.tvTaxAmount.text = Html.fromHtml(
            CartUtils.formatPrice(
                response.total_tax.orEmpty().ifEmpty { "0" }.let { BigDecimal(it).toPlainString() },
                settingsData,
                response.currency_symbol!!
            ), Html.FROM_HTML_MODE_COMPACT
        )
        binding.tvTotalAmount.text = Html.fromHtml(
            CartUtils.formatPrice(
                response.total.orEmpty().ifEmpty { "0" }.let { BigDecimal(it).toPlainString() },
                settingsData,
                response.currency_symbol!!
            ), Html.FROM_HTML_MODE_COMPACT
        )
    }
}
