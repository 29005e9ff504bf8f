/*
 * Handles the Pay button on an order. If the order carries a checkout or payment link, the order
 * goes to the adapter's order listener with TRUE. Otherwise the button's current animation is
 * replayed on the holder's payment button and nothing is reported. The first constructor binds to
 * a row of an existing adapter; the second builds a one-order adapter itself.
 */
package app.ui.adapters;

import android.view.View;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;

import app.dpa.android.network.models.order.CreateOrderResponse;
import app.productdetail.MyOrdersFragment;

import com.appmysite.baselibrary.button.AMSButtonComposeView;

import java.util.Collections;

import kotlin.jvm.internal.Intrinsics;

public final class PaymentButtonClickListener implements View.OnClickListener {
    public final CreateOrderResponse order;
    public final OrderAdapter.ViewHolder holder;
    public final AMSButtonComposeView button;
    public final OrderAdapter adapter;

    public PaymentButtonClickListener(CreateOrderResponse createOrderResponse, OrderAdapter.ViewHolder viewHolder, AMSButtonComposeView button, OrderAdapter orderAdapter) {
        this.order = createOrderResponse;
        this.holder = viewHolder;
        this.button = button;
        this.adapter = orderAdapter;
    }

    /**
     * A Pay button outside the orders list (the order details screen's): the button stands for the
     * row, over an adapter of that one order whose taps open the payment page from the host screen.
     */
    public PaymentButtonClickListener(CreateOrderResponse createOrderResponse, Fragment host, AMSButtonComposeView button, int orderFlag) {
        // The listener lambda ignores its flag arguments and always calls
        // MyOrdersFragment.openPayment with the host and the order.
        this(createOrderResponse, new OrderAdapter.ViewHolder(button), button,
                new OrderAdapter(Collections.singletonList(createOrderResponse), (order, pay, flag) -> MyOrdersFragment.openPayment(host, order), orderFlag));
    }

    @Override
    public final void onClick(View view) {
        OrderAdapter.ViewHolder holder = this.holder;
        Intrinsics.checkNotNullParameter(holder, "$holder");
        AMSButtonComposeView this_apply = this.button;
        Intrinsics.checkNotNullParameter(this_apply, "$this_apply");
        OrderAdapter orderAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(orderAdapter, "this$0");
        CreateOrderResponse item = this.order;
        String order_checkout_payment_url = item.getOrder_checkout_payment_url();
        // Either link is enough. Only when both are null or empty does the click skip the
        // listener; for example, an empty checkout URL with a set payment_url still reports the
        // order.
        if (order_checkout_payment_url == null || order_checkout_payment_url.length() == 0) {
            String payment_url = item.getPayment_url();
            if (payment_url == null || payment_url.length() == 0) {
                // no payment link: replay the button's animation on the holder's view
                Animation animation = this_apply.getAnimation();
                holder.paymentButton.startAnimation(animation);
                return;
            }
        }
        // TRUE is passed with the adapter's orderFlag, so the receiver can tell this tap from the
        // plain row tap in OrderClickListener, which passes FALSE.
        orderAdapter.orderListener.onOrderClick(item, Boolean.TRUE, orderAdapter.orderFlag);
    }
}
