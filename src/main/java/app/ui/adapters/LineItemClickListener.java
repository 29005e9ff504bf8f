/*
 * Sends the product id of an ordered line item to the adapter's onItemClick callback when the row
 * is clicked; the adapter and item are fixed at construction.
 */
package app.ui.adapters;

import android.view.View;

import app.dpa.android.network.models.order.LineItem;

import kotlin.jvm.internal.Intrinsics;

public final class LineItemClickListener implements View.OnClickListener {
    public final OrderedProductsAdapter adapter;
    public final LineItem item;

    public LineItemClickListener(OrderedProductsAdapter adapter, LineItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        OrderedProductsAdapter orderedProductsAdapter = this.adapter;
        LineItem lineItem = this.item;
        Intrinsics.checkNotNullParameter(orderedProductsAdapter, "this$0");
        Intrinsics.checkNotNullParameter(lineItem, "$item");
        // Only the product id is passed, not the line item itself.
        orderedProductsAdapter.onItemClick.invoke(lineItem.getProduct_id());
    }
}
