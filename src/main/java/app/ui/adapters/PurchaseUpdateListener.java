package app.ui.adapters;

import billing.BillingManager;
import billing.SkuDetailsListener;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import coroutines.CoroutineBuilders;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Handles the SKU lookup for one id and starts one coroutine per returned SkuDetails on the
 * adapter's scope.
 */
public final class PurchaseUpdateListener implements SkuDetailsListener {
    public final BillingManager adapter;
    public final String id;
    public final Function1 purchaseDetails;

    public PurchaseUpdateListener(BillingManager orderAdapter, String str, PurchaseDetailsCallback callback) {
        this.adapter = orderAdapter;
        this.id = str;
        this.purchaseDetails = callback;
    }

    @Override
    public final void onSkuDetailsResult(BillingResult billingResult, ArrayList arrayList) {
        BillingManager orderAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(orderAdapter, "this$0");
        String str = this.id;
        Intrinsics.checkNotNullParameter(str, "$id");
        Function1 callback = this.purchaseDetails;
        Intrinsics.checkNotNullParameter(callback, "$purchaseDetails");
        Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        // Response code 0 is BillingResponseCode.OK. Any other code or a null list launches
        // nothing, so purchaseDetails is not reached from here.
        if (billingResult.getResponseCode() == 0 && arrayList != null) {
            for (SkuDetails details : (ArrayList<SkuDetails>) arrayList) {
                SkuPurchaseTask task = new SkuPurchaseTask(orderAdapter, str, callback, details, null);
                CoroutineBuilders.launch(orderAdapter.scope, null, 0, task, 3);
            }
        }
    }
}
