/*
 * One click class serves two screens, and the constructor chosen sets kind and fixes the types of
 * owner and item. Kind 0 reports a tap on a cart row to the cart adapter's listener. Kind 1 moves
 * the product gallery's pager to the tapped thumbnail and marks that image as selected.
 */
package app.ui.adapters;

import android.view.View;

import app.dpa.android.network.models.cart.CartProductItem;

import app.productdetail.ProductGalleryFragment;

import databinding.ProductGalleryBinding;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CartClickListener implements View.OnClickListener {
    /**
     * 0 when built for a cart row and 1 for a gallery thumbnail; onClick casts owner and item by
     * this value, so it must match the constructor that was used.
     */
    public final int kind;
    public final Object owner;
    public final Object item;
    public final int position;

    public CartClickListener(CartAdapter cartAdapter, CartProductItem cartProductItem, int position) {
        this.kind = 0;
        this.owner = cartAdapter;
        this.item = cartProductItem;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        int position = this.position;
        Object item = this.item;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                CartAdapter cartAdapter = (CartAdapter) owner;
                CartProductItem cartProductItem = (CartProductItem) item;
                Intrinsics.checkNotNullParameter(cartAdapter, "this$0");
                Intrinsics.checkNotNullParameter(cartProductItem, "$item");
                // Uses the position captured at construction rather than asking the view for it,
                // and passes TRUE and 0 alongside the item.
                cartAdapter.cartListener.onCartItemAction(cartProductItem, Boolean.TRUE, Integer.valueOf(position), 0);
                return;
            default:
                ProductGalleryFragment galleryFragment = (ProductGalleryFragment) owner;
                List list = (List) item;
                Intrinsics.checkNotNullParameter(galleryFragment, "this$0");
                Intrinsics.checkNotNullParameter(list, "$list");
                int stability = ProductGalleryFragment.STABILITY;
                ((ProductGalleryBinding) galleryFragment.getBinding()).viewPager.setCurrentItem(position);
                ProductGalleryFragment.selectImage(galleryFragment, position, (ArrayList) list);
                return;
        }
    }

    public CartClickListener(ProductGalleryFragment galleryFragment, int position, List list) {
        this.kind = 1;
        this.owner = galleryFragment;
        this.position = position;
        this.item = list;
    }
}
