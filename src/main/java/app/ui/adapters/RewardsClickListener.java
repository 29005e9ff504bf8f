/*
 * Four taps share this class, picked by kind and by the owner and item types passed in. Kind 0
 * sends a blog's id and name to a callback. Kind 1 removes applied reward points at checkout. Kind
 * 2 opens a sticky post detail for a dashboard section. Any other value forwards a cart item tap,
 * with haptic feedback, to a holder's action listener. Casts follow the kind, so a mismatched
 * owner or item throws ClassCastException on click.
 */
package app.ui.adapters;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.HapticFeedbackConstants;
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

public final class RewardsClickListener implements View.OnClickListener {
    /**
     * 0, 1 and 2 are explicit cases; any other value runs the cart item branch.
     */
    public final int kind;
    public final Object owner;
    public final Object item;

    public RewardsClickListener(int kind, Object owner, Object item) {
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
                // The id is passed as text, and a null name is replaced by an empty string.
                String valueOf = String.valueOf(value.getId());
                String name = value.getName();
                function.invoke(valueOf, name != null ? name : empty);
                return;
            }
            case 1: {
                RewardsFragment rewardsFragment = (RewardsFragment) owner;
                SettingsData settingsData = (SettingsData) item;
                int stability = RewardsFragment.STABILITY;
                Intrinsics.checkNotNullParameter(rewardsFragment, "this$0");
                CartUtils cartUtils = CartUtils.INSTANCE;
                // appliedRewards is a static field of CartUtils, so this reset is seen by any code
                // reading it, not just this fragment.
                CartUtils.appliedRewards = "";
                View cancelIcon = ((RewardsBinding) rewardsFragment.getBinding()).ivRewardsCancel;
                Intrinsics.checkNotNullExpressionValue(cancelIcon, "binding.ivRewardsCancel");
                cancelIcon.setVisibility(View.GONE);
                View amountText = ((RewardsBinding) rewardsFragment.getBinding()).tvRewardsAmount;
                Intrinsics.checkNotNullExpressionValue(amountText, "binding.tvRewardsAmount");
                amountText.setVisibility(View.GONE);
                View headingText = ((RewardsBinding) rewardsFragment.getBinding()).tvRewardsHeading;
                Intrinsics.checkNotNullExpressionValue(headingText, "binding.tvRewardsHeading");
                headingText.setVisibility(View.GONE);
                DefaultData defaultData = rewardsFragment.defaultData;
                // defaultData must already be set. Otherwise an
                // UninitializedPropertyAccessException is thrown after the views were hidden and
                // the rewards reset, and the points and totals stay unchanged.
                if (defaultData == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("defaultData");
                    throw null;
                }
                String currency_symbol = defaultData.getCurrency_symbol();
                // The amount is a zero price formatted with the settings and with the currency
                // symbol rendered from HTML to plain text; a null symbol gives an empty one.
                String amount = CartUtils.formatPrice("0.0", settingsData,
                        Html.fromHtml(currency_symbol != null ? currency_symbol : empty, 63).toString());
                RewardsBinding binding = (RewardsBinding) rewardsFragment.getBinding();
                // A minus sign is prefixed and the text is parsed as HTML again, so the hidden
                // amount view holds a negative zero amount.
                Spanned spanned = Html.fromHtml("-" + amount, 63);
                binding.tvRewardsAmount.setText(spanned);
                // Points are set to "0" before refreshTotals, so the totals are recomputed after
                // the reset.
                rewardsFragment.getCheckoutViewModel().rewardsPoints.update("0");
                rewardsFragment.refreshTotals();
                return;
            }
            case 2: {
                DashboardFragment fragment = (DashboardFragment) owner;
                DashboardDataItem dashboardDataItem = (DashboardDataItem) item;
                int stability = DashboardFragment.STABILITY;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(dashboardDataItem, "$dashboardData");
                PostDetailFragment postFragment = new PostDetailFragment();
                Bundle bundle = new Bundle();
                // Unlike the post opened in LineItemClickListener2, this one is marked sticky.
                bundle.putBoolean("is_sticky", true);
                String label = dashboardDataItem.getLabel();
                bundle.putString("postTitle", Html.fromHtml(label != null ? label : empty, 0).toString());
                postFragment.setArguments(bundle);
                fragment.openFragment(postFragment);
                return;
            }
            default: {
                ItemClickHolder itemClickHolder = (ItemClickHolder) owner;
                CartItem cartItem = (CartItem) item;
                Intrinsics.checkNotNullParameter(itemClickHolder, "this$0");
                Intrinsics.checkNotNullParameter(cartItem, "$item");
                try {
                    // Haptic feedback runs before the listener. Any exception thrown by either is
                    // printed and swallowed, so a failure never propagates out of onClick.
                    view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    CartItemActionListener cartItemActionListener = itemClickHolder.actionListener;
                    // A holder without an action listener still gives haptic feedback but does
                    // nothing else.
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
