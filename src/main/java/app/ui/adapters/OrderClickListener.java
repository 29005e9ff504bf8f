package app.ui.adapters;

import android.view.View;

import app.dpa.android.network.models.asyncDashboard.Value;
import app.dpa.android.network.models.order.CreateOrderResponse;

import app.productdetail.DashboardFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * kind 0 opens an order from OrderAdapter. Any other kind opens a dashboard product.
 */
public final class OrderClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object item;

    public OrderClickListener(int i, Object obj, Object obj2) {
        this.kind = i;
        this.owner = obj;
        this.item = obj2;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        Object obj = this.item;
        Object obj2 = this.owner;
        switch (i) {
            case 0:
                OrderAdapter orderAdapter = (OrderAdapter) obj2;
                CreateOrderResponse response = (CreateOrderResponse) obj;
                Intrinsics.checkNotNullParameter(orderAdapter, "this$0");
                // Boolean.FALSE marks a plain order-row click; PaymentButtonClickListener passes
                // TRUE for the same listener.
                orderAdapter.orderListener.onOrderClick(response, Boolean.FALSE, orderAdapter.orderFlag);
                return;
            default:
                DashboardFragment dashboardFragment = (DashboardFragment) obj2;
                Value product = (Value) obj;
                Intrinsics.checkNotNullParameter(dashboardFragment, "this$0");
                Intrinsics.checkNotNullParameter(product, "$product");
                int stability = DashboardFragment.STABILITY;
                // The product is opened with an empty string as the second argument.
                dashboardFragment.openProduct(product, "");
                return;
        }
    }
}
