package billing;

import android.text.TextUtils;

import logging.BillingLogs;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.m0_2;
import com.android.billingclient.api.n0_2;
import com.android.billingclient.api.y_2;
import com.android.billingclient.api.z_2;
import com.google.android.gms.internal.play_billing.t_2;

public final class AcknowledgePurchaseTask implements Runnable {

    public final BillingManager manager;
    public final Purchase purchase;

    @Override
    public final void run() {

        final com.android.billingclient.api.d client = this.manager.billingClient;
        if (client == null) return;

        final String token = purchase.a();
        if (token == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        } else {

            // Generate acknowledge purchase params

            com.android.billingclient.api.a_2 params = new com.android.billingclient.api.a_2();
            params.a = token;

            final AcknowledgeListener listener = new AcknowledgeListener();

            final BillingResult result;

            if (!client.b()) {
                z_2 f = client.f;
                result = y_2.l;
                f.c(BillingLogs.failure(2, 3, result));
                listener.a(result);
            } else if (TextUtils.isEmpty(params.a)) {
                t_2.e("BillingClient", "Please provide a valid purchase token.");
                z_2 f = client.f;
                result = y_2.i;
                f.c(BillingLogs.failure(26, 3, result));
                listener.a(result);
            } else if (!client.l) {
                z_2 f = client.f;
                result = y_2.b;
                f.c(BillingLogs.failure(27, 3, result));
                listener.a(result);
            } else if (client.j(new m0_2(client, params, listener), 30000L, new n0_2(client, 0, listener), client.f()) == null) {
                result = client.h();
                client.f.c(BillingLogs.failure(25, 3, result));
                listener.a(result);
            }
        }
    }

    public AcknowledgePurchaseTask(BillingManager manager, Purchase purchase) {

        this.manager = manager;
        this.purchase = purchase;
    }
}
