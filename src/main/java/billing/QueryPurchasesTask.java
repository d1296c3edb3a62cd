package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.q_2;

import java.util.List;

public final class QueryPurchasesTask implements Runnable {


    public final BillingManager manager;

    @Override
    public final void run() {

        final com.android.billingclient.api.d client = this.manager.billingClient;
        if (client == null || !client.b()) {
            return;
        }

        this.manager.purchases.clear();

        PurchasesResponseListener listener = new PurchasesResponseListener() {

            @Override
            public final void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
                if (result.a == 0) {
                    manager.processPurchases(list);
                }
            }
        };

        query("inapp", listener);

        if (this.manager.areSubscriptionsSupported()) {

            final PurchasesResponseListener subListener = new PurchasesResponseListener() {
                @Override
                public final void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
                    if (result.a == 0) {
                        manager.processPurchases(list);
                    }
                }
            };



            query("subs", subListener);
        }
    }

    private void query(String type, final PurchasesResponseListener listener) {
        q_2 params = new q_2();
        params.a = type;
        this.manager.billingClient.k(params.a, listener);
    }


    public QueryPurchasesTask(BillingManager manager) {
        this.manager = manager;
    }
}
