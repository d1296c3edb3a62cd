/*
 * Reloads the user's owned purchases into BillingManager. It empties manager.purchases, then asks
 * the client for in-app purchases and, when subscriptions are supported, for subscription
 * purchases. Each response with code 0 goes to manager.processPurchases, which refills the list
 * and applies unlocks, consumption and acknowledgement.
 */
package billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

public final class QueryPurchasesTask implements Runnable {


    public final BillingManager manager;

    @Override
    public final void run() {

        final BillingClient client = this.manager.billingClient;
        // Unlike the other tasks, this one also returns early unless the client reports it is
        // ready.
        if (client == null || !client.isReady()) {
            return;
        }

        // Cleared before querying so the list ends up holding only purchases the responses report.
        // The two responses arrive separately, and both add to it.
        this.manager.purchases.clear();

        PurchasesResponseListener listener = new PurchasesResponseListener() {

            @Override
            public final void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
                if (result.getResponseCode() == 0) {
                    manager.processPurchases(list);
                }
            }
        };

        // A failed response is ignored, which leaves the list without that product type's
        // purchases.
        query("inapp", listener);

        if (this.manager.areSubscriptionsSupported()) {

            final PurchasesResponseListener subListener = new PurchasesResponseListener() {
                @Override
                public final void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
                    if (result.getResponseCode() == 0) {
                        manager.processPurchases(list);
                    }
                }
            };



            query("subs", subListener);
        }
    }

    /**
     * Builds parameters for one product type ("inapp" or "subs") and queries asynchronously, with
     * the result going only to the given listener.
     */
    private void query(String type, final PurchasesResponseListener listener) {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(type).build();
        this.manager.billingClient.queryPurchasesAsync(params, listener);
    }


    public QueryPurchasesTask(BillingManager manager) {
        this.manager = manager;
    }
}
