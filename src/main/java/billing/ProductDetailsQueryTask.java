package billing;

import android.app.Activity;

import albetra.core.MainActivity;

import listeners.UiCallbackRunnable;
import logging.BillingLogs;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.h0_2;
import com.android.billingclient.api.i0_2;
import com.android.billingclient.api.l;
import com.android.billingclient.api.y_2;
import com.android.billingclient.api.z_2;
import com.google.android.gms.internal.play_billing.t_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ProductDetailsQueryTask implements Runnable {

    public final BillingManager manager;
    public final QueryProductDetailsParams productQuery;
    public final Runnable onResult;

    @Override
    public final void run() {

        final com.android.billingclient.api.d client = this.manager.billingClient;
        if (client == null) return;

        final ArrayList list;

        l detailsListener = new l() {


            public final void a(BillingResult result, ArrayList list) {

                if ((result.a == 0) && (list.size() > 0)) {

                    final Iterator iter = list.iterator();

                    while (iter.hasNext()) {
                        ProductDetails skuDetails = (ProductDetails) iter.next();
                        final HashMap map = manager.productDetailsById;
                        map.put(skuDetails.c, skuDetails);
                    }
                }

                final Runnable next = onResult;

                if (next != null) {
                    next.run();
                } else if (manager.productDetailsById.size() == 0) {

                    final UiListener listener = manager.listener;
                    if (listener != null) {

                        MainActivity.BillingCallback callback = (MainActivity.BillingCallback) listener;
                        Activity activity = callback.this$0;
                        if (!activity.isFinishing()) {
                            activity.runOnUiThread(new UiCallbackRunnable(0, callback));
                        }
                    }
                }
            }
        };

        if (!client.b()) {
            z_2 f = client.f;
            BillingResult result = y_2.l;
            f.c(BillingLogs.failure(2, 7, result));
            detailsListener.a(result, new ArrayList());
        } else if (!client.q) {
            t_2.e("BillingClient", "Querying product details is not supported.");
            z_2 f = client.f;
            BillingResult result = y_2.r;
            f.c(BillingLogs.failure(20, 7, result));
            detailsListener.a(result, new ArrayList());
        } else {

            if (client.j(new h0_2(client, productQuery, detailsListener, 0), 30000L, new i0_2(client, 0, detailsListener), client.f()) == null) {
                BillingResult result = client.h();
                client.f.c(BillingLogs.failure(25, 7, result));
                list = new ArrayList();
                detailsListener.a(result, list);
            }
        }
    }

    public ProductDetailsQueryTask(BillingManager manager, QueryProductDetailsParams productQuery) {

        this.manager = manager;
        this.productQuery = productQuery;
        this.onResult = null;
    }
}
