/*
 * Acknowledges a single purchase through the manager's billing client, identified by its purchase
 * token, and logs the outcome through a new AcknowledgeListener. BillingManager queues it with
 * runWhenConnected for remove-ads and unlock-packs purchases that are not yet acknowledged.
 */
package billing;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

public final class AcknowledgePurchaseTask implements Runnable {

    public final BillingManager manager;
    public final Purchase purchase;

    @Override
    public final void run() {

        final BillingClient client = this.manager.billingClient;
        // The client is read when the task runs, not when it is built, because the task may run
        // later once a connection completes. A null client makes the task do nothing.
        if (client == null) return;

        final String token = purchase.getPurchaseToken();

        // Generate acknowledge purchase params

        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();

        final AcknowledgeListener listener = new AcknowledgeListener();

        client.acknowledgePurchase(params, listener);
    }

    public AcknowledgePurchaseTask(BillingManager manager, Purchase purchase) {

        this.manager = manager;
        this.purchase = purchase;
    }
}
