/*
 * Handles two taps by kind. Kind 0 sends an order from the orders list to the adapter's order
 * listener. Any other value opens a dashboard product through the fragment. Casts follow the kind,
 * so a mismatched owner or item fails on click.
 */
package app.ui.adapters;

import android.view.View;

import app.dpa.android.network.models.asyncDashboard.Value;
import app.dpa.android.network.models.order.CreateOrderResponse;

import app.productdetail.DashboardFragment;

import kotlin.jvm.internal.Intrinsics;

public final class OrderClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object item;

    public OrderClickListener(int kind, Object owner, Object item) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Object item = this.item;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                OrderAdapter orderAdapter = (OrderAdapter) owner;
                CreateOrderResponse response = (CreateOrderResponse) item;
                Intrinsics.checkNotNullParameter(orderAdapter, "this$0");
                // Passes FALSE as the second argument, where the Pay button's listener passes TRUE
                // through the same callback, along with the adapter's orderFlag. The response is
                // not null-checked here, unlike the owner.
                orderAdapter.orderListener.onOrderClick(response, Boolean.FALSE, orderAdapter.orderFlag);
                return;
            default:
                DashboardFragment dashboardFragment = (DashboardFragment) owner;
                Value product = (Value) item;
                Intrinsics.checkNotNullParameter(dashboardFragment, "this$0");
                Intrinsics.checkNotNullParameter(product, "$product");
                int stability = DashboardFragment.STABILITY;
                // This listener always passes an empty string as the second argument.
                dashboardFragment.openProduct(product, "");
                return;
        }
    }
}
