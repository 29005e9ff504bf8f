/*
 * Handles three unrelated taps chosen by kind: a search-list entry passed to the adapter's
 * callback (0), a dashboard section that opens a product list for it (1), and the product detail
 * control that lowers the quantity field by one and syncs the cart (any other value). Owner and
 * item are untyped, so each branch casts them and the caller must pair kind with matching objects.
 * The decrement branch reads and writes the fragment's cartQuantity and view binding, and reads
 * cart contents from the ApiData singleton, creating it if absent.
 */
package app.ui.adapters;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import app.dpa.android.network.ApiData;
import app.dpa.android.network.models.asyncDashboard.DashboardDataItem;
import app.dpa.android.network.models.asyncDashboard.Value;
import app.dpa.android.network.models.cart.CartProductItem;
import app.dpa.android.network.models.defaultData.ApiEndpoint;
import app.dpa.android.network.models.defaultData.ApiVersionInfo;
import app.dpa.android.network.models.defaultData.DefaultData;

import app.productdetail.DashboardFragment;
import app.productdetail.ProductDetailFragment;
import app.productdetail.ProductListComposeFragment;

import kotlin.collections.CollectionsKt;

import model.ProgressBackground;

import app.dpa.android.databinding.ProductDetailBinding;

import helpers.NumberHelper;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import theme.ColorHelper;
import theme.ProgressConfigs;

import ui.viewmodel.ProductDetailsViewModel;

public final class DashboardClickListener2 implements View.OnClickListener {
    /**
     * Selects the branch in onClick; 0 and 1 are explicit, and every other value runs the quantity
     * decrement.
     */
    public final int kind;
    public final Object owner;
    public final Object item;

    public DashboardClickListener2(int kind, Object owner, Object item) {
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
                SearchListAdapter adapter = (SearchListAdapter) owner;
                String text = (String) item;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(text, "$item");
                adapter.onItemClick.invoke(text);
                return;
            }
            case 1: {
                DashboardFragment fragment = (DashboardFragment) owner;
                DashboardDataItem dashboardData = (DashboardDataItem) item;
                int stability = DashboardFragment.STABILITY;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(dashboardData, "$dashboardData");
                ProductListComposeFragment productList = new ProductListComposeFragment();
                Bundle bundle = new Bundle();
                String label = dashboardData.getLabel();
                String empty = "";
                // The label may carry HTML; it is rendered and turned back into plain text, and a
                // null label gives an empty title.
                bundle.putString("postTitle", Html.fromHtml(label == null ? "" : label, 0).toString());
                StringBuilder builder = new StringBuilder();
                DefaultData defaultData = fragment.defaultData;
                String filterUrl = null;
                // defaultData must be set on the fragment before this tap; otherwise an
                // UninitializedPropertyAccessException is thrown and nothing opens.
                if (defaultData == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("defaultData");
                    throw null;
                }
                ApiVersionInfo api_version_info = defaultData.getApi_version_info();
                ApiEndpoint api_ams_wc_get_search_products;
                String apiUrl;
                // Each link of the chain may be null, and a missing version info or endpoint
                // leaves apiUrl null.
                if (api_version_info != null
                        && (api_ams_wc_get_search_products = api_version_info.getApi_ams_wc_get_search_products())
                        != null) {
                    apiUrl = api_ams_wc_get_search_products.getApiUrl();
                } else {
                    apiUrl = null;
                }
                // The product list receives the search endpoint with a trailing '?' so query
                // parameters can follow; a null apiUrl is appended as the text null, giving
                // "null?".
                bundle.putString("product_url", builder.append(apiUrl).append('?').toString());
                bundle.putString("order", "desc");
                DefaultData defaultData1 = fragment.defaultData;
                if (defaultData1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("defaultData");
                    throw null;
                }
                ApiVersionInfo api_version_info1 = defaultData1.getApi_version_info();
                if (api_version_info1 != null) {
                    ApiEndpoint api_ams_wc_get_product_attributes_and_terms = api_version_info1.getApi_ams_wc_get_product_attributes_and_terms();
                    if (api_ams_wc_get_product_attributes_and_terms != null) {
                        filterUrl = api_ams_wc_get_product_attributes_and_terms.getApiUrl();
                    }
                }
                // filter_url stays null when the version info or the attribute endpoint is
                // missing.
                bundle.putString("filter_url", filterUrl);
                String label1 = dashboardData.getLabel();
                // The same converted label as postTitle, stored again under a second key.
                bundle.putString("productListTitle", Html.fromHtml(label1 != null ? label1 : empty, 0).toString());
                bundle.putBoolean("is_sticky", true);
                productList.setArguments(bundle);
                fragment.openFragment(productList);
                return;
            }
            default: {
                ProductDetailFragment fragment = (ProductDetailFragment) owner;
                Value details = (Value) item;
                int spanCount = ProductDetailFragment.GRID_SPAN_COUNT;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(details, "$details");
                NumberHelper.hideKeyboard(fragment);
                ProductDetailBinding binding = (ProductDetailBinding) fragment.getBinding();
                int length = ((ProductDetailBinding) fragment.getBinding()).etQuantity.getText().toString().length();
                // Moves the cursor to the end of the current text.
                binding.etQuantity.setSelection(length);
                // Non-empty text must be a plain integer; Integer.parseInt throws
                // NumberFormatException otherwise, for example on "2a".
                if (((ProductDetailBinding) fragment.getBinding()).etQuantity.getText().toString().length() > 0) {
                    int quantity = Integer.parseInt(((ProductDetailBinding) fragment.getBinding()).etQuantity.getText().toString());
                    // Zero is not decremented further, so the field never goes below zero; for "3"
                    // the field and cartQuantity both become 2.
                    if (quantity > 0) {
                        quantity--;
                        ((ProductDetailBinding) fragment.getBinding()).etQuantity.setText(String.valueOf(quantity));
                        fragment.cartQuantity = quantity;
                        if (ApiData.instance == null) {
                            ApiData.instance = new ApiData();
                        }
                        Intrinsics.checkNotNull(ApiData.instance);
                        Context context = fragment.requireContext();
                        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                        // Cart contents are read from ApiData to find the line for the product
                        // currently selected in the view model.
                        Iterable cartItems = ApiData.instance.getCartItems(context);
                        ArrayList matching;
                        // Products whose type is not "simple" are matched by the cart line's
                        // variation id against the selected product id turned into text; simple
                        // products are matched by the cart line's id.
                        if (!Intrinsics.areEqual(details.getType(), "simple")) {
                            // variable products are matched by their variation id
                            matching = new ArrayList<>();
                            for (Object cartItem : cartItems) {
                                if (Intrinsics.areEqual(((CartProductItem) cartItem).getVariationId(),
                                        String.valueOf(((ProductDetailsViewModel) fragment.getViewModel()).getSelectedProduct().getId()))) {
                                    matching.add(cartItem);
                                }
                            }
                        } else {
                            matching = new ArrayList<>();
                            for (Object cartItem : cartItems) {
                                if (((CartProductItem) cartItem).getId() == ((ProductDetailsViewModel) fragment.getViewModel()).getSelectedProduct().getId()) {
                                    matching.add(cartItem);
                                }
                            }
                        }
                        // With a matching cart line the new quantity is that line's stored
                        // quantity minus one, e.g. a stored "3" gives 2. With no match the field's
                        // new value is used. The stored quantity must parse as an integer.
                        fragment.updateCartQuantity(details,
                                (!matching.isEmpty()
                                        ? Integer.parseInt(((CartProductItem) CollectionsKt.first(matching)).getQuantity()) - 1
                                        : fragment.cartQuantity));
                    }
                    // This is also true when the field held "0" before the tap, so reaching zero
                    // swaps the quantity controls back to the add-to-cart button.
                    if (quantity == 0) {
                        ColorHelper.Config config = ProgressConfigs.config;
                        ProgressBackground background = ProgressConfigs.background(ColorHelper.primaryColor());
                        // The add-cart button and its background come back only when the fragment
                        // has not hidden that button; the count layout is hidden either way.
                        if (!fragment.addCartHidden) {
                            ((ProductDetailBinding) fragment.getBinding()).acvAddCartBackground.setProgressBackground(background);
                            View addCartButton = ((ProductDetailBinding) fragment.getBinding()).btnAddCart;
                            Intrinsics.checkNotNullExpressionValue(addCartButton, "binding.btnAddCart");
                            addCartButton.setVisibility(View.VISIBLE);
                        }
                        View cartCountLayout = ((ProductDetailBinding) fragment.getBinding()).rlCartCount;
                        Intrinsics.checkNotNullExpressionValue(cartCountLayout, "binding.rlCartCount");
                        cartCountLayout.setVisibility(View.GONE);
                    }
                } else {
                    // An empty field counts as zero and the add-to-cart controls come back. The
                    // cart is then updated with the quantity ApiData reports for the selected
                    // product, not with zero.
                    fragment.cartQuantity = 0;
                    ((ProductDetailBinding) fragment.getBinding()).etQuantity.setText("0");
                    NumberHelper.hideKeyboard(fragment);
                    ColorHelper.Config config = ProgressConfigs.config;
                    ProgressBackground background = ProgressConfigs.background(ColorHelper.primaryColor());
                    if (!fragment.addCartHidden) {
                        ((ProductDetailBinding) fragment.getBinding()).acvAddCartBackground.setProgressBackground(background);
                        View addCartButton = ((ProductDetailBinding) fragment.getBinding()).btnAddCart;
                        Intrinsics.checkNotNullExpressionValue(addCartButton, "binding.btnAddCart");
                        addCartButton.setVisibility(View.VISIBLE);
                    }
                    View cartCountLayout = ((ProductDetailBinding) fragment.getBinding()).rlCartCount;
                    Intrinsics.checkNotNullExpressionValue(cartCountLayout, "binding.rlCartCount");
                    cartCountLayout.setVisibility(View.GONE);
                    if (ApiData.instance == null) {
                        ApiData.instance = new ApiData();
                    }
                    Intrinsics.checkNotNull(ApiData.instance);
                    Context context = fragment.requireContext();
                    Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                    fragment.updateCartQuantity(details, ApiData.instance.getCartQuantity(((ProductDetailsViewModel) fragment.getViewModel()).getSelectedProduct().getId(), context));
                }
                return;
            }
        }
    }
}
