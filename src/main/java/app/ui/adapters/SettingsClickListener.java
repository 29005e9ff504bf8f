/*
 * Three taps are chosen by kind. Kind 0 sends a blog's id and name to a two-argument callback.
 * Kind 1 removes every applied coupon and shows a zero coupon discount before refreshing the
 * checkout totals. Any other value opens a dashboard product. Owner and item are untyped and cast
 * per branch, so callers must pair kind with the matching objects.
 */
package app.ui.adapters;

import android.text.Html;
import android.text.Spanned;
import android.view.View;

import app.dpa.android.network.models.asyncDashboard.Value;
import app.dpa.android.network.models.defaultData.DefaultData;
import app.dpa.android.network.models.settings.SettingsData;

import app.productdetail.DashboardFragment;
import app.productdetail.RewardsFragment;

import app.dpa.android.databinding.RewardsBinding;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import utils.CartUtils;

public final class SettingsClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object item;

    public SettingsClickListener(int kind, Object owner, Object item) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        String empty = "";
        Object item = this.item;
        Object owner = this.owner;
        switch (kind) {
            case 0: {
                Function2 function = (Function2) owner;
                Value value = (Value) item;
                Intrinsics.checkNotNullParameter(function, "$onBlogSelected");
                Intrinsics.checkNotNullParameter(value, "$blog");
                String valueOf = String.valueOf(value.getId());
                String name = value.getName();
                // The id is sent as text, and a null name is passed as an empty string.
                function.invoke(valueOf, name != null ? name : empty);
                return;
            }
            case 1: {
                RewardsFragment rewardsFragment = (RewardsFragment) owner;
                SettingsData settingsData = (SettingsData) item;
                int stability = RewardsFragment.STABILITY;
                Intrinsics.checkNotNullParameter(rewardsFragment, "this$0");
                // Coupons are cleared and the discount is set to 0 before the totals are
                // refreshed, so the refresh sees no coupon.
                rewardsFragment.getCheckoutViewModel().appliedCoupons.clear();
                rewardsFragment.getCheckoutViewModel().couponDiscount.update(0.0F);
                CartUtils cartUtils = CartUtils.INSTANCE;
                DefaultData defaultData = rewardsFragment.defaultData;
                // defaultData must be set. Otherwise an UninitializedPropertyAccessException is
                // thrown after the coupons were already cleared, and the coupon label and totals
                // are left unrefreshed.
                if (defaultData == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("defaultData");
                    throw null;
                }
                String currency_symbol = defaultData.getCurrency_symbol();
                // Formats a zero price with the settings and the currency symbol decoded from
                // HTML; a null symbol becomes empty.
                String amount = CartUtils.formatPrice("0.0", settingsData,
                        Html.fromHtml(currency_symbol != null ? currency_symbol : empty, 63).toString());
                RewardsBinding binding = (RewardsBinding) rewardsFragment.getBinding();
                // The coupon label shows the zero discount with a leading minus, parsed as HTML.
                Spanned spanned = Html.fromHtml("-" + amount, 63);
                binding.tvCouponAmount.setText(spanned);
                rewardsFragment.refreshTotals();
                return;
            }
            default: {
                DashboardFragment dashboardFragment = (DashboardFragment) owner;
                Value product = (Value) item;
                Intrinsics.checkNotNullParameter(dashboardFragment, "this$0");
                Intrinsics.checkNotNullParameter(product, "$product");
                int stability = DashboardFragment.STABILITY;
                // As in OrderClickListener, the product opens with an empty second argument.
                dashboardFragment.openProduct(product, "");
                return;
            }
        }
    }
}
