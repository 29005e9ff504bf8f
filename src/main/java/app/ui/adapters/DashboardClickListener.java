/*
 * Dispatches clicks for dashboard and post lists, chosen by the type code. Type 0 passes a page
 * Value to a selection callback. Type 1 opens a post detail screen titled from a dashboard item's
 * label. Any other type forwards a post list entry to its adapter's item-click callback.
 */
package app.ui.adapters;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import app.dpa.android.network.models.asyncDashboard.DashboardDataItem;
import app.dpa.android.network.models.asyncDashboard.Value;

import app.productdetail.DashboardFragment;
import app.productdetail.PostDetailFragment;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import app.cart.ui.PostComposeState;
import app.cart.ui.PostListAdapter;

public final class DashboardClickListener implements View.OnClickListener {
    /**
     * 0 is page selection, 1 is the dashboard post, and any other value is the post list entry;
     * first and second are cast to match the branch.
     */
    public final int type;
    public final Object first;
    public final Object second;

    public DashboardClickListener(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        Object second = this.second;
        Object first = this.first;
        switch (type) {
            case 0:
                Function1 selectionCallback = (Function1) first;
                Value value = (Value) second;
                Intrinsics.checkNotNullParameter(selectionCallback, "$onPageSelected");
                Intrinsics.checkNotNullParameter(value, "$page");
                selectionCallback.invoke(value);
                return;
            case 1:
                final DashboardFragment dashboardFragment = (DashboardFragment) first;
                final DashboardDataItem dashboardDataItem = (DashboardDataItem) second;
                int dashboardStable = DashboardFragment.STABLE;
                Intrinsics.checkNotNullParameter(dashboardFragment, "this$0");
                Intrinsics.checkNotNullParameter(dashboardDataItem, "$dashboardData");
                PostDetailFragment postDetailFragment = new PostDetailFragment();
                Bundle bundle = new Bundle();
                String label = dashboardDataItem.getLabel();
                // A null label becomes "" so Html.fromHtml always gets text. The title stored is
                // the plain text with markup removed, so "A &amp; B" becomes "A & B".
                if (label == null) {
                    label = "";
                }
                // Flag 0 is the legacy mode of Html.fromHtml; only the span's plain text is kept.
                Spanned fromHtml = Html.fromHtml(label, 0);
                bundle.putString("postTitle", fromHtml.toString());
                // The post is always opened as sticky here; the page branch of ItemClickListener
                // sets no such flag.
                bundle.putBoolean("is_sticky", true);
                postDetailFragment.setArguments(bundle);
                // The dashboard fragment receives the new fragment with its arguments already
                // attached.
                dashboardFragment.openFragment(postDetailFragment);
                return;
            default:
                PostListAdapter postListAdapter = (PostListAdapter) first;
                PostComposeState postComposeState = (PostComposeState) second;
                Intrinsics.checkNotNullParameter(postListAdapter, "this$0");
                Intrinsics.checkNotNullParameter(postComposeState, "$item");
                // Forwards the whole compose state, not just an id, to the adapter's callback.
                postListAdapter.getOnItemClick().invoke(postComposeState);
                return;
        }
    }
}
