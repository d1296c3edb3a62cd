package billing;

import consume.ConsumeListener;
import logging.BillingLogs;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.h_2;
import com.android.billingclient.api.i_2;
import com.android.billingclient.api.j0_2;
import com.android.billingclient.api.k0_2;
import com.android.billingclient.api.y_2;
import com.android.billingclient.api.z_2;

public final class ConsumePurchaseTask implements Runnable {

    public final BillingManager manager;
    public final Purchase purchase;
    public final i_2 callback;

    @Override
    public final void run() {

        final BillingManager manager = this.manager;
        if (manager.billingClient == null) {
            return;
        }

        final String token = purchase.a();
        if (token == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        } else {

            // Generate consume purchase params

            h_2 params = new h_2();
            params.a = token;

            final com.android.billingclient.api.d client = manager.billingClient;
            final boolean ready = client.b();
            final i_2 callback = this.callback;

            if (!ready) {

                z_2 f = client.f;

                BillingResult result = y_2.l;

                f.c(BillingLogs.failure(2, 4, result));
                ((ConsumeListener) callback).b(result, params.a);

            } else if (client.j(new j0_2(client, params, callback), 30000L, new k0_2(client, params, callback), client.f()) == null) {

                BillingResult result = client.h();
                client.f.c(BillingLogs.failure(25, 4, result));
                ((ConsumeListener) callback).b(result, params.a);
            }
        }
    }

    public ConsumePurchaseTask(BillingManager manager, Purchase purchase, ConsumeListener callback) {

        this.manager = manager;
        this.purchase = purchase;
        this.callback = callback;
    }
}
