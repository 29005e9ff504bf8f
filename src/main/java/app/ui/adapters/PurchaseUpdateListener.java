/*
 * Receives product details from the Play Billing library. For each SkuDetails returned, it
 * launches a separate SkuPurchaseTask coroutine in the billing manager's scope, carrying the
 * product id and the purchase-details callback. The coroutines are launched in list order, but
 * nothing here orders their completion.
 */
package app.ui.adapters;

import billing.BillingManager;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class PurchaseUpdateListener implements SkuDetailsResponseListener {
    public final BillingManager adapter;
    public final String id;
    public final Function1 purchaseDetails;

    public PurchaseUpdateListener(BillingManager orderAdapter, String str, PurchaseDetailsCallback callback) {
        this.adapter = orderAdapter;
        this.id = str;
        this.purchaseDetails = callback;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List arrayList) {
        BillingManager orderAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(orderAdapter, "this$0");
        String str = this.id;
        Intrinsics.checkNotNullParameter(str, "$id");
        Function1 callback = this.purchaseDetails;
        Intrinsics.checkNotNullParameter(callback, "$purchaseDetails");
        Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        // Only a response code of 0 with a non-null list does anything. Any other code, a null
        // list or an empty list ends the call silently, and the callback is handed to no task.
        if (billingResult.getResponseCode() == 0 && arrayList != null) {
            for (SkuDetails details : (List<SkuDetails>) arrayList) {
                SkuPurchaseTask task = new SkuPurchaseTask(orderAdapter, str, callback, details, null);
                // Launched with an empty extra context and default start, so each task runs in the
                // scope's own context and is scheduled at once.
                BuildersKt.launch(orderAdapter.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, task);
            }
        }
    }
}
