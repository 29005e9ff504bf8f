package app.ui.adapters;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import app.dpa.android.network.models.asyncDashboard.DashboardDataItem;
import app.dpa.android.network.models.asyncDashboard.Value;
import app.dpa.android.network.models.defaultData.DefaultData;
import app.dpa.android.network.models.settings.SettingsData;

import app.productdetail.DashboardFragment;
import app.productdetail.PostDetailFragment;
import app.productdetail.RewardsFragment;

import sidemenu.CartItemActionListener;
import sidemenu.ItemClickHolder;

import model.CartItem;

import app.dpa.android.databinding.RewardsBinding;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import utils.CartUtils;

/**
 * kind 0 reports a selected blog, 1 removes applied reward points, 2 opens a sticky post detail
 * for a dashboard section, and any other kind forwards a side-menu cart item tap.
 */
public final class RewardsClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object item;

    public RewardsClickListener(int i, Object obj, Object obj2) {
        this.kind = i;
        this.owner = obj;
        this.item = obj2;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        String str = "";
        Object obj = this.item;
        Object obj2 = this.owner;
        switch (i) {
            case 0: {
                Function2 function = (Function2) obj2;
                Value value = (Value) obj;
                Intrinsics.checkNotNullParameter(function, "$onBlogSelected");
                Intrinsics.checkNotNullParameter(value, "$blog");
                String valueOf = String.valueOf(value.getId());
                String name = value.getName();
                function.invoke(valueOf, name != null ? name : str);
                return;
            }
            case 1: {
                RewardsFragment rewardsFragment = (RewardsFragment) obj2;
                SettingsData settingsData = (SettingsData) obj;
                int stability = RewardsFragment.STABILITY;
                Intrinsics.checkNotNullParameter(rewardsFragment, "this$0");
                CartUtils cartUtils = CartUtils.INSTANCE;
                // appliedRewards is cleared before the totals are refreshed, and the cancel icon,
                // amount and heading are all set to GONE.
                CartUtils.appliedRewards = "";
                View view2 = ((RewardsBinding) rewardsFragment.getBinding()).ivRewardsCancel;
                Intrinsics.checkNotNullExpressionValue(view2, "binding.ivRewardsCancel");
                view2.setVisibility(8);
                View view3 = ((RewardsBinding) rewardsFragment.getBinding()).tvRewardsAmount;
                Intrinsics.checkNotNullExpressionValue(view3, "binding.tvRewardsAmount");
                view3.setVisibility(8);
                View view4 = ((RewardsBinding) rewardsFragment.getBinding()).tvRewardsHeading;
                Intrinsics.checkNotNullExpressionValue(view4, "binding.tvRewardsHeading");
                view4.setVisibility(8);
                DefaultData defaultData = rewardsFragment.defaultData;
                if (defaultData == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("defaultData");
                    throw null;
                }
                String currency_symbol = defaultData.getCurrency_symbol();
                String amount = CartUtils.formatPrice("0.0", settingsData,
                        Html.fromHtml(currency_symbol != null ? currency_symbol : str, 63).toString());
                RewardsBinding binding = (RewardsBinding) rewardsFragment.getBinding();
                Spanned spanned = Html.fromHtml("-" + amount, 63);
                // The hidden amount text is still set to minus a formatted zero.
                binding.tvRewardsAmount.setText(spanned);
                // Reward points go back to "0" before refreshTotals recomputes.
                rewardsFragment.getCheckoutViewModel().rewardsPoints.update("0");
                rewardsFragment.refreshTotals();
                return;
            }
            case 2: {
                DashboardFragment fragment = (DashboardFragment) obj2;
                DashboardDataItem dashboardDataItem = (DashboardDataItem) obj;
                int stability = DashboardFragment.STABILITY;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(dashboardDataItem, "$dashboardData");
                PostDetailFragment postFragment = new PostDetailFragment();
                Bundle bundle = new Bundle();
                // Opens the same post detail as LineItemClickListener2, with is_sticky added.
                bundle.putBoolean("is_sticky", true);
                String label = dashboardDataItem.getLabel();
                bundle.putString("postTitle", Html.fromHtml(label != null ? label : str, 0).toString());
                postFragment.setArguments(bundle);
                fragment.openFragment(postFragment);
                return;
            }
            default: {
                ItemClickHolder itemClickHolder = (ItemClickHolder) obj2;
                CartItem cartItem = (CartItem) obj;
                Intrinsics.checkNotNullParameter(itemClickHolder, "this$0");
                Intrinsics.checkNotNullParameter(cartItem, "$item");
                try {
                    // Haptic constant 0 is LONG_PRESS. An exception from the feedback or the
                    // listener is caught and printed, so the click does not crash. A null
                    // actionListener leaves only the feedback.
                    view.performHapticFeedback(0);
                    CartItemActionListener cartItemActionListener = itemClickHolder.actionListener;
                    if (cartItemActionListener != null) {
                        cartItemActionListener.onItemClick(cartItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }
}
