/*
 * Routes two kinds of tap by kind. Kind 0 passes an ordered line item's product id to the orders
 * adapter's product callback. Any other value opens a post detail screen titled from a dashboard
 * section. Owner and item must be the types the chosen branch casts them to, or a
 * ClassCastException is thrown on click.
 */
package app.ui.adapters;

import android.os.Bundle;
import android.text.Html;
import android.view.View;

import app.dpa.android.network.models.asyncDashboard.DashboardDataItem;
import app.dpa.android.network.models.order.LineItem;

import app.productdetail.DashboardFragment;
import app.productdetail.PostDetailFragment;

import kotlin.jvm.internal.Intrinsics;

public final class LineItemClickListener2 implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object item;

    public LineItemClickListener2(int kind, Object owner, Object item) {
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
            case 0: {
                OrderedProductsAdapter adapter = (OrderedProductsAdapter) owner;
                LineItem lineItem = (LineItem) item;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(lineItem, "$item");
                // Only the product id leaves this listener, not the line item itself.
                adapter.onProductClick.invoke(lineItem.getProduct_id());
                return;
            }
            default: {
                DashboardFragment fragment = (DashboardFragment) owner;
                DashboardDataItem dashboardData = (DashboardDataItem) item;
                int stability = DashboardFragment.STABILITY;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(dashboardData, "$dashboardData");
                PostDetailFragment postFragment = new PostDetailFragment();
                Bundle bundle = new Bundle();
                String label = dashboardData.getLabel();
                // HTML in the label is rendered to plain text, and a null label yields an empty
                // title. Unlike the post opened in RewardsClickListener, no is_sticky flag is set,
                // so the post screen gets only the title.
                bundle.putString("postTitle", Html.fromHtml(label == null ? "" : label, 0).toString());
                postFragment.setArguments(bundle);
                fragment.openFragment(postFragment);
                return;
            }
        }
    }
}
