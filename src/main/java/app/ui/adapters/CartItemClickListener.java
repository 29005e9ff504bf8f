/*
 * Routes a click to one of three cart-related actions, chosen by the type code given at
 * construction. The objects the action needs are held in first and second, whose classes are fixed
 * by each branch's casts. Type 0 reports a coupon as toggled off to a coupon list adapter. Type 1
 * opens a cart product's original product on the dashboard. Any other value handles a press on a
 * cart item through a presenter.
 */
package app.ui.adapters;

import android.view.HapticFeedbackConstants;
import android.view.View;

import app.dpa.android.network.models.asyncDashboard.Value;
import app.dpa.android.network.models.cart.CartProductItem;
import app.dpa.android.network.models.cart.CouponModelElement;

import java.util.Collection;

import sidemenu.CartItemActionListener;
import sidemenu.CartItemPresenter;
import model.CartItem;
import app.productdetail.DashboardFragment;
import kotlin.jvm.internal.Intrinsics;

public final class CartItemClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0, 1, or any other value for the default branch. If first and
     * second do not match the classes that branch casts to, the click throws ClassCastException.
     */
    public final int type;
    public final Object first;
    public final Object second;

    public CartItemClickListener(int type, Object first, Object second) {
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
                CouponListAdapter couponListAdapter = (CouponListAdapter) first;
                CouponModelElement couponModelElement = (CouponModelElement) second;
                // Each branch checks its two objects and throws if either is null, before any
                // action runs.
                Intrinsics.checkNotNullParameter(couponListAdapter, "this$0");
                Intrinsics.checkNotNullParameter(couponModelElement, "$item");
                // Passes FALSE as the toggle flag; ItemClickListener type 0 sends TRUE through the
                // same adapter callback.
                couponListAdapter.onCouponToggled.invoke(couponModelElement, Boolean.FALSE);
                return;
            case 1:
                CartProductItem cartProductItem = (CartProductItem) first;
                DashboardFragment dashboardFragment = (DashboardFragment) second;
                Intrinsics.checkNotNullParameter(cartProductItem, "$product");
                Intrinsics.checkNotNullParameter(dashboardFragment, "this$0");
                // A cart product with no original product does nothing on click.
                if (cartProductItem.getOriginalProduct() != null) {
                    Value originalProduct = cartProductItem.getOriginalProduct();
                    Intrinsics.checkNotNull(originalProduct);
                    int dashboardStable = DashboardFragment.STABLE;
                    dashboardFragment.openProduct(originalProduct, cartProductItem.getAttributes());
                    return;
                }
                return;
            default:
                CartItemPresenter cartItemPresenter = (CartItemPresenter) first;
                CartItem cartItem = (CartItem) second;
                Intrinsics.checkNotNullParameter(cartItemPresenter, "this$0");
                Intrinsics.checkNotNullParameter(cartItem, "$item");
                // The haptic pulse fires before the listener check, so it is felt even when no
                // listener is set and nothing else happens.
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                try {
                    if (cartItemPresenter.listener != null) {
                        boolean noOptions = true;
                        // Read-only items, and items whose sub-item collection is null or empty,
                        // go to the listener's onItemClick. Editable items with at least one
                        // sub-item go to the presenter's onItemClicked instead.
                        if (!cartItem.readOnly) {
                            Collection collection = cartItem.getSubItems();
                            if (collection != null && !collection.isEmpty()) {
                                noOptions = false;
                            }
                            if (!noOptions) {
                                cartItemPresenter.onItemClicked.invoke(cartItem);
                                return;
                            }
                        }
                        CartItemActionListener cartItemActionListener = cartItemPresenter.listener;
                        Intrinsics.checkNotNull(cartItemActionListener);
                        cartItemActionListener.onItemClick(cartItem);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
