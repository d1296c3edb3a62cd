/*
 * Runs one product-details request for the manager and stores each returned ProductDetails in
 * manager.productDetailsById under its product id, which launchPurchaseFlow later reads.
 * BillingManager.queryProductDetails builds the query and submits this task through
 * runWhenConnected. The response arrives asynchronously in the anonymous listener, which also
 * tells the UI when no details have been loaded.
 */
package billing;

import android.app.Activity;

import albetra.core.MainActivity;

import listeners.UiCallbackRunnable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ProductDetailsQueryTask implements Runnable {

    public final BillingManager manager;
    public final QueryProductDetailsParams productQuery;
    public final Runnable onResult;

    @Override
    public final void run() {

        final BillingClient client = this.manager.billingClient;
        // A null client makes the task do nothing, and no callback fires.
        if (client == null) return;

        ProductDetailsResponseListener detailsListener = new ProductDetailsResponseListener() {


            @Override
            public final void onProductDetailsResponse(BillingResult result, List<ProductDetails> list) {

                // Only an OK result (0) with at least one entry updates the map. A detail whose id
                // is already present replaces the earlier one.
                if ((result.getResponseCode() == 0) && (list.size() > 0)) {

                    final Iterator iter = list.iterator();

                    while (iter.hasNext()) {
                        ProductDetails skuDetails = (ProductDetails) iter.next();
                        final HashMap map = manager.productDetailsById;
                        map.put(skuDetails.getProductId(), skuDetails);
                    }
                }

                // The constructor sets onResult to null, so the check falls through to the
                // empty-map branch. If nothing was loaded and a listener exists,
                // UiCallbackRunnable is built with the value 0 and run on the UI thread of the
                // listener's activity, unless that activity is finishing.
                final Runnable next = onResult;

                if (next != null) {
                    next.run();
                } else if (manager.productDetailsById.size() == 0) {

                    final ResponseCallback listener = manager.listener;
                    if (listener != null) {

                        MainActivity.BillingCallback callback = (MainActivity.BillingCallback) listener;
                        Activity activity = callback.activity;
                        if (!activity.isFinishing()) {
                            activity.runOnUiThread(new UiCallbackRunnable(0, callback));
                        }
                    }
                }
            }
        };

        client.queryProductDetailsAsync(productQuery, detailsListener);
    }

    /**
     * Leaves onResult null, so completion is handled only by the empty-map check in the listener.
     */
    public ProductDetailsQueryTask(BillingManager manager, QueryProductDetailsParams productQuery) {

        this.manager = manager;
        this.productQuery = productQuery;
        this.onResult = null;
    }
}
