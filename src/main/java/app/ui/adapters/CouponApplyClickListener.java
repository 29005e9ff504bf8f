/*
 * Handles two kinds of clicks, picked by the type code. Type 0 hands a blog Value to a selection
 * callback. Any other type is the apply button of a coupon form. The apply path uses the
 * fragment's canApply flag as a guard, disables the button and shows the progress bar. It then
 * does one of three things: prompts when the input is empty, warns when the code is already among
 * the applied coupons, or asks the view model to check the coupon at a URL built from the
 * configured endpoint.
 */
package app.ui.adapters;

import android.view.View;

import app.dpa.android.R;
import app.dpa.android.network.models.asyncDashboard.Value;
import app.dpa.android.network.models.cart.CouponModelElement;
import app.dpa.android.network.models.defaultData.ApiEndpoint;
import app.dpa.android.network.models.defaultData.ApiVersionInfo;
import app.dpa.android.network.models.defaultData.DefaultData;

import com.appmysite.baselibrary.button.AMSButtonComposeView;

import app.config.AppConfig;
import app.dpa.android.databinding.CouponBinding;
import app.productdetail.AddCouponPromptAction;
import app.productdetail.CouponAlreadyAppliedAction;
import app.productdetail.CouponFragment;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import helpers.HtmlHelper;
import ui.viewmodel.ApplyCouponViewModel;

import java.util.ArrayList;

public final class CouponApplyClickListener implements View.OnClickListener {
    /**
     * 0 selects the blog branch; any other value selects the coupon apply branch, which casts
     * first to CouponFragment and second to the button.
     */
    public final int type;
    public final Object first;
    public final Object second;

    public CouponApplyClickListener(int type, Object first, Object second) {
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
                Intrinsics.checkNotNullParameter(selectionCallback, "$onBlogSelected");
                Intrinsics.checkNotNullParameter(value, "$blog");
                selectionCallback.invoke(value);
                return;
            default:
                final CouponFragment couponFragment = (CouponFragment) first;
                final AMSButtonComposeView button = (AMSButtonComposeView) second;
                int stable = CouponFragment.STABLE;
                Intrinsics.checkNotNullParameter(couponFragment, "this$0");
                Intrinsics.checkNotNullParameter(button, "$this_apply");
                // canApply blocks repeat submissions. This listener only clears it and disables
                // the button, so later clicks do nothing until canApply is set to true again.
                if (couponFragment.canApply) {
                    button.setEnabled(false);
                    couponFragment.canApply = false;
                    View progressBar = ((CouponBinding) couponFragment.getBinding()).progressBar;
                    Intrinsics.checkNotNullExpressionValue(progressBar, "binding.progressBar");
                    progressBar.setVisibility(View.VISIBLE);
                    // The emptiness test uses the untrimmed text, so input of only spaces is not
                    // empty here; only the lookup and the URL trim it.
                    final boolean isEmpty = String.valueOf(((CouponBinding) couponFragment.getBinding()).couponEditText.getText()).isEmpty();
                    if (isEmpty) {
                        String tag = HtmlHelper.TAG;
                        String string = couponFragment.getString(R.string.add_coupon);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.add_coupon)");
                        // On empty input the prompt action receives the fragment. This listener
                        // leaves the button disabled and the progress bar visible.
                        HtmlHelper.showMessage(string, new AddCouponPromptAction(couponFragment));
                        return;
                    }
                    // A code counts as already applied when it equals the trimmed entry exactly,
                    // case included. For example, applied "SAVE10" matches input " SAVE10 " but
                    // not "save10".
                    ArrayList<CouponModelElement> coupons = couponFragment.getCouponViewModel().appliedCoupons;
                    ArrayList matching = new ArrayList();
                    for (Object coupon : coupons) {
                        if (Intrinsics.areEqual(((CouponModelElement) coupon).getCode(), String.valueOf(((CouponBinding) couponFragment.getBinding()).couponEditText.getText()).trim())) {
                            matching.add(coupon);
                        }
                    }
                    if (matching.isEmpty()) {
                        ApplyCouponViewModel applyCouponViewModel = (ApplyCouponViewModel) couponFragment.getApplyCouponViewModel();
                        StringBuilder builder = new StringBuilder();
                        // The endpoint comes from the app-wide default data. If the default data,
                        // its API version info or its coupon endpoint is null, apiUrl stays null
                        // and checkNotNull throws.
                        DefaultData defaultData = AppConfig.INSTANCE.getDefaultData();
                        ApiVersionInfo apiVersionInfo;
                        ApiEndpoint getCoupon;
                        String apiUrl;
                        if (defaultData != null && (apiVersionInfo = defaultData.getApi_version_info()) != null
                                && (getCoupon = apiVersionInfo.getApi_ams_wc_get_coupon()) != null) {
                            apiUrl = getCoupon.getApiUrl();
                        } else {
                            apiUrl = null;
                        }
                        Intrinsics.checkNotNull(apiUrl);
                        // The request URL is the coupon endpoint, a slash, and the entered code
                        // trimmed. For example, endpoint "E" and code "SAVE10" give
                        // "E/SAVE10".
                        String url = builder.append(apiUrl).append('/')
                                .append(String.valueOf(((CouponBinding) couponFragment.getBinding()).couponEditText.getText()).trim())
                                .toString();
                        // Validate the entered coupon code in the view model's scope
                        applyCouponViewModel.checkCoupon(url);
                        return;
                    }
                    // Reached only when at least one applied coupon has the same code; no request
                    // is made.
                    String tag = HtmlHelper.TAG;
                    HtmlHelper.showMessage("Coupon Already Applied", new CouponAlreadyAppliedAction(couponFragment));
                    return;
                }
                // With canApply false the click is ignored entirely.
                return;
        }
    }
}
