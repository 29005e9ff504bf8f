/*
 * Dispatches four kinds of list clicks, chosen by the type code. Type 0 reports a coupon as
 * toggled on to a coupon list adapter. Type 1 sends a product's id, name and count as strings to a
 * callback. Type 2 opens a page detail screen titled from a dashboard item's label. Any other type
 * passes a custom page to the view's listener, if one is set.
 */
package app.ui.adapters;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import app.dpa.android.network.models.asyncDashboard.DashboardDataItem;
import app.dpa.android.network.models.asyncDashboard.Value;
import app.dpa.android.network.models.cart.CouponModelElement;

import com.appmysite.baselibrary.custompages.AMSCustomPageView;

import custompage.CustomPage;
import custompage.CustomPageListener;
import app.productdetail.DashboardFragment;
import app.productdetail.PageDetailFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import products.ProductConstants;

public final class ItemClickListener implements View.OnClickListener {
    /**
     * 0 coupon, 1 product, 2 dashboard page, and any other value custom page; the casts in each
     * branch fix what first and second must be.
     */
    public final int type;
    public final Object first;
    public final Object second;

    public ItemClickListener(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        // Shared fallback for cases 1 and 2: a null name or label becomes this empty string.
        String text = "";
        int type = this.type;
        Object first = this.first;
        Object second = this.second;
        switch (type) {
            case 0:
                CouponListAdapter couponListAdapter = (CouponListAdapter) first;
                CouponModelElement couponModelElement = (CouponModelElement) second;
                Intrinsics.checkNotNullParameter(couponListAdapter, "this$0");
                Intrinsics.checkNotNullParameter(couponModelElement, "$item");
                // TRUE marks the coupon as toggled on; CartItemClickListener type 0 sends FALSE to
                // the same callback.
                couponListAdapter.onCouponToggled.invoke(couponModelElement, Boolean.TRUE);
                return;
            case 1:
                Function3<String, String, String, Unit> productCallback = (Function3<String, String, String, Unit>) first;
                Value value = (Value) second;
                int defaultType = ProductConstants.DEFAULT_TYPE;
                Intrinsics.checkNotNullParameter(productCallback, "$onProductSelected");
                Intrinsics.checkNotNullParameter(value, "$product");
                // All three values reach the callback as strings. For example, id 42, a null name
                // and count 3 give ("42", "", "3").
                String id = String.valueOf(value.getId());
                String name = value.getName();
                if (name != null) {
                    text = name;
                }
                productCallback.invoke(id, text, String.valueOf(value.getCount()));
                return;
            case 2:
                final DashboardFragment dashboardFragment = (DashboardFragment) first;
                final DashboardDataItem dashboardDataItem = (DashboardDataItem) second;
                int dashboardStable = DashboardFragment.STABLE;
                Intrinsics.checkNotNullParameter(dashboardFragment, "this$0");
                Intrinsics.checkNotNullParameter(dashboardDataItem, "$dashboardData");
                PageDetailFragment pageDetailFragment = new PageDetailFragment();
                Bundle bundle = new Bundle();
                String label = dashboardDataItem.getLabel();
                if (label != null) {
                    text = label;
                }
                // Markup is stripped so the title is plain text; for example, "A &amp; B" becomes
                // "A & B".
                Spanned fromHtml = Html.fromHtml(text, 0);
                bundle.putString("postTitle", fromHtml.toString());
                // Unlike the post branch in DashboardClickListener, no is_sticky flag is set here.
                pageDetailFragment.setArguments(bundle);
                dashboardFragment.openFragment(pageDetailFragment);
                return;
            default:
                AMSCustomPageView customPageView = (AMSCustomPageView) first;
                CustomPage customPage = (CustomPage) second;
                int pageViewStable = AMSCustomPageView.STABLE;
                Intrinsics.checkNotNullParameter(customPageView, "this$0");
                Intrinsics.checkNotNullParameter(customPage, "$custPage");
                // Without a listener on the view the click is ignored.
                CustomPageListener customPageListener = customPageView.customPageListener;
                if (customPageListener != null) {
                    customPageListener.onCustomPageClicked(customPage);
                    return;
                }
                return;
        }
    }
}
