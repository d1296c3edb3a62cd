/*
 * Consumes a single purchase through the manager's billing client, identified by its purchase
 * token, and hands the asynchronous result to the supplied listener.
 * BillingManager.processPurchases creates one for each donation token not already scheduled and
 * runs it through runWhenConnected.
 */
package billing;

import consume.ConsumeListener;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;

public final class ConsumePurchaseTask implements Runnable {

    public final BillingManager manager;
    public final Purchase purchase;
    public final ConsumeResponseListener callback;

    @Override
    public final void run() {

        final BillingManager manager = this.manager;
        // The client is checked when the task runs, since the task may be queued until a
        // connection completes. A null client skips consumption.
        if (manager.billingClient == null) {
            return;
        }

        final String token = purchase.getPurchaseToken();

        // Generate consume purchase params

        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(token).build();

        final ConsumeResponseListener callback = this.callback;

        // The token stays in the manager's pendingConsumeTokens whatever the outcome, so this
        // purchase is not queued again by this manager.
        manager.billingClient.consumeAsync(params, callback);
    }

    public ConsumePurchaseTask(BillingManager manager, Purchase purchase, ConsumeListener callback) {

        this.manager = manager;
        this.purchase = purchase;
        this.callback = callback;
    }
}
