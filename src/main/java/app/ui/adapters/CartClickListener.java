package app.ui.adapters;

import android.view.View;

import app.dpa.android.network.models.cart.CartProductItem;

import app.productdetail.ProductGalleryFragment;

import databinding.ProductGalleryBinding;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Each constructor fixes kind: the cart constructor sets 0 and the gallery constructor sets 1.
 * position is the cart row index or the gallery page.
 */
public final class CartClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object item;
    public final int position;

    public CartClickListener(CartAdapter cartAdapter, CartProductItem cartProductItem, int i) {
        this.kind = 0;
        this.owner = cartAdapter;
        this.item = cartProductItem;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        int i2 = this.position;
        Object obj = this.item;
        Object obj2 = this.owner;
        switch (i) {
            case 0:
                CartAdapter cartAdapter = (CartAdapter) obj2;
                CartProductItem cartProductItem = (CartProductItem) obj;
                Intrinsics.checkNotNullParameter(cartAdapter, "this$0");
                Intrinsics.checkNotNullParameter(cartProductItem, "$item");
                // TRUE, the row position and 0 are passed to the cart listener as they are.
                cartAdapter.cartListener.onCartItemAction(cartProductItem, Boolean.TRUE, Integer.valueOf(i2), 0);
                return;
            default:
                ProductGalleryFragment galleryFragment = (ProductGalleryFragment) obj2;
                List list = (List) obj;
                Intrinsics.checkNotNullParameter(galleryFragment, "this$0");
                Intrinsics.checkNotNullParameter(list, "$list");
                int stability = ProductGalleryFragment.STABILITY;
                ((ProductGalleryBinding) galleryFragment.getBinding()).viewPager.setCurrentItem(i2);
                // selectImage runs after the pager has moved to the page. list must be an
                // ArrayList at runtime, or this cast throws ClassCastException.
                ProductGalleryFragment.selectImage(galleryFragment, i2, (ArrayList) list);
                return;
        }
    }

    public CartClickListener(ProductGalleryFragment galleryFragment, int i, List list) {
        this.kind = 1;
        this.owner = galleryFragment;
        this.position = i;
        this.item = list;
    }
}
