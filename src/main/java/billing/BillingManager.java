/*
 * Owns the billing client connection and routes its results. Construction starts connecting, and a
 * successful setup loads product details for AppConfig.productIds and then the user's existing
 * purchases. Work that needs the service is wrapped in task runnables and passed to
 * runWhenConnected, which runs them now or after a fresh connection succeeds. Purchases from
 * onPurchasesUpdated or the purchase query go through processPurchases. It unlocks features
 * through the UI listener, or flags them until attachListener supplies one, consumes donation
 * products and acknowledges the unlock products. handleResponseCode turns other response codes
 * into logs, user messages or reconnects.
 */
package billing;

import config.AppConfig;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import albetra.celebrities_famous_person_star.avatarsmaker.R;
import albetra.core.MainActivity;

import app.listeners.UnlockPurchaseRunnable;
import consume.ConsumeListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to
 * it through BillingClient and caches temporary states/data if needed
 */
@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal"})
public final class BillingManager implements PurchasesUpdatedListener {

    // Package-private so that the task and listener classes in this package log under the same
    // tag.
    static final String TAG = "BillingManager";


    /** A reference to BillingClient **/
    public BillingClient billingClient;

    /**
     * Purchases received from Play Store
     */

    public final ArrayList purchases = new ArrayList();


    // Product details keyed by product id, filled asynchronously by ProductDetailsQueryTask. It is
    // replaced with an empty map at the start of each details query, so launchPurchaseFlow finds
    // nothing until a response arrives.
    public HashMap productDetailsById = new HashMap();


    /**
     * True if billing service is connected now.
     */
    public boolean connected;

    // processPurchases and ProductDetailsQueryTask cast this to MainActivity.BillingCallback to
    // reach its activity, so any listener stored here must be of that type.
    public ResponseCallback listener;

    // Set when an unlock purchase is processed before any listener is attached. attachListener
    // replays the unlock and clears the flag.
    public boolean pendingRemoveAds = false;
    public boolean pendingUnlockPacks = false;

    // Tokens already sent for consumption, so a donation reported again by a later update or query
    // is not consumed twice. It is created on the first donation, and this class only ever adds to
    // it.
    public HashSet pendingConsumeTokens;

    // setListener(this) routes purchase updates to onPurchasesUpdated. enablePendingPurchases lets
    // purchases arrive in the pending state, which processPurchases logs but does not grant.
    public BillingManager(Context context) {

        Log.i(TAG, "Creating Billing client.");
        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        connect();
    }

    // Returns whether the subscriptions feature check reports code 0 (OK). On any other code the
    // listener, if set, gets err_subscription_not_supported. QueryPurchasesTask calls this on each
    // run, so a device without subscriptions sees the message on every purchase query.
    public final boolean areSubscriptionsSupported() {
        final BillingClient client = this.billingClient;
        BillingResult responseCode;
        if (client == null) {
            Log.i(TAG, "Billing client was null and quitting");
            return false;
        } else {
            // Check the "subscriptions" feature
            responseCode = client.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        }



        if (responseCode.getResponseCode() != 0) {
            Log.i(TAG, "areSubscriptionsSupported() got an error response: " + responseCode.getResponseCode());

            final ResponseCallback listener = this.listener;
            if (listener != null) {
                listener.onResponse(R.string.err_subscription_not_supported);
            }
        }

        return responseCode.getResponseCode() == 0;
    }

    // Only the first listener is stored, but a later call still replays pending unlocks through
    // the argument's activity. Each flag is cleared even when that activity is finishing, and in
    // that case the unlock is not delivered.
    public final void attachListener(MainActivity.BillingCallback listener) {

        if (this.listener == null) {
            this.listener = listener;
        }
        if (pendingRemoveAds) {
            Activity activity = listener.activity;
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new UnlockPurchaseRunnable(listener));
            }
            pendingRemoveAds = false;
        }
        if (pendingUnlockPacks) {
            Activity activity = listener.activity;
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new UnlockPurchaseRunnable(listener));
            }
            pendingUnlockPacks = false;
        }
    }


    // Does nothing while the client is already ready. Otherwise the initial loads run only after
    // setup succeeds. handleResponseCode calls this again on a disconnect code to reconnect.
    public final void connect() {

        Log.i(TAG, "connectToPlayBillingService");
        if (!billingClient.isReady()) {

            startConnection(new Runnable() {
                @Override
                public final void run() {
                    Log.i(TAG, "Setup successful. Querying inventory.");
                    // connected is set to true before this callback runs, so both queries'
                    // runWhenConnected calls execute at once instead of opening another
                    // connection.
                    BillingManager.this.queryProductDetails();
                    BillingManager.this.queryPurchases();
                }
            });
        }
    }

    // When not connected, the task goes to startConnection and runs only if that setup returns
    // code 0. After a failed setup the task is dropped and only handleResponseCode reacts.
    public final void runWhenConnected(Runnable executeOnSuccess) {
        if (connected) {
            executeOnSuccess.run();
        } else {
            startConnection(executeOnSuccess);
        }
    }


    private void queryPurchases() {
        runWhenConnected(new QueryPurchasesTask(this));
    }



    // Builds one request holding an in-app product entry per id in AppConfig.productIds; for
    // example, two ids give two Product entries in a single query. The map is replaced first so
    // that details from an earlier load do not survive.
    private void queryProductDetails() {

        this.productDetailsById = new HashMap();
        List products = Arrays.asList(AppConfig.productIds);
        ArrayList productList = new ArrayList();
        for (String productId : (List<String>) products) {
            QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
            productBuilder.setProductId(productId);
            productBuilder.setProductType("inapp");
            productList.add(productBuilder.build());
        }
        QueryProductDetailsParams.Builder queryBuilder = QueryProductDetailsParams.newBuilder();
        queryBuilder.setProductList(productList);
        final QueryProductDetailsParams productQuery = queryBuilder.build();

        runWhenConnected(new ProductDetailsQueryTask(this, productQuery));
    }

    // Returns silently when skuId has no cached details, such as before the details query has
    // answered.
    public final void launchPurchaseFlow(final MainActivity activity, String skuId) {

        ProductDetails skuDetails = null;

        final Iterator iter2 = productDetailsById.keySet().iterator();
        while (iter2.hasNext()) {
            String key = (String) iter2.next();
            if (key.equals(skuId)) {
                skuDetails = (ProductDetails) productDetailsById.get(key);
                break;
            }
        }

        if (skuDetails == null) return;

        BillingFlowParams flowParams;

        // A subscription needs the feature check and an offer token, and the first listed offer is
        // used. A one-time product is added without a token but must have one-time offer details.
        if (skuDetails.getProductType().equals("subs")) {

            if (!this.areSubscriptionsSupported()) return;

            final List offerDetails = skuDetails.getSubscriptionOfferDetails();
            if (offerDetails == null) return;

            final String offerToken = ((ProductDetails.SubscriptionOfferDetails) offerDetails.get(0)).getOfferToken();
            ArrayList paramsList = new ArrayList();
            BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
            paramsBuilder.setProductDetails(skuDetails);
            paramsBuilder.setOfferToken(offerToken);
            paramsList.add(paramsBuilder.build());
            BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder();
            flowBuilder.setProductDetailsParamsList(paramsList);
            flowParams = flowBuilder.build();

        } else {

            if (skuDetails.getOneTimePurchaseOfferDetails() == null) return;

            ArrayList paramsList = new ArrayList();
            BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
            paramsBuilder.setProductDetails(skuDetails);
            paramsList.add(paramsBuilder.build());
            BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder();
            flowBuilder.setProductDetailsParamsList(paramsList);
            flowParams = flowBuilder.build();
        }

        // Going through runWhenConnected means the launch waits for a reconnect if the connection
        // has dropped.
        runWhenConnected(new LaunchBillingFlowTask(this, activity, flowParams));
    }

    // Codes are the library's BillingResponseCode values, where 0 is OK.
    public final void handleResponseCode(BillingResult result) {

        // Play Billing response codes
        switch (result.getResponseCode()) {

            case -3:
                Log.i(TAG, "Billing service timeout occurred");
                break;

            case -2:
                Log.i(TAG, "Billing feature is not supported on your device");
                break;

            // Tells the UI, then calls connect(), which restarts setup and reloads details and
            // purchases once it succeeds.
            case -1: {
                // Service disconnected: reconnect to the billing service.
                ResponseCallback listener = this.listener;
                if (listener != null) {
                    listener.onResponse(R.string.err_service_disconnected);
                }

                connect();
                break;
            }

            case 0:
                Log.i(TAG, "Setup successful!");
                break;

            case 1:
                Log.i(TAG, "User has cancelled Purchase!");
                break;

            case 2: {
                ResponseCallback listener = this.listener;
                if (listener != null) {
                    listener.onResponse(R.string.err_no_internet);
                }
                break;
            }

            case 3:
            case 5:
                Log.i(TAG, "Billing unavailable. Make sure your Google Play app is setup correctly");
                break;

            case 4:
                Log.i(TAG, "Product is not available for purchase");
                break;

            case 6:
                Log.i(TAG, "fatal error during API action");
                break;

            // Re-queries so that the owned item passes through processPurchases again.
            case 7:
                Log.i(TAG, "Failure to purchase since item is already owned");
                queryPurchases();
                break;

            case 8:
                Log.i(TAG, "Failure to consume since item is not owned");
                break;

            default:
                Log.i(TAG, "Billing unavailable. Please check your device");
        }
    }

    // Called from onPurchasesUpdated and QueryPurchasesTask, possibly with purchases already seen,
    // so several steps guard against repeats. The list skips entries it already holds, donation
    // tokens are tracked, and already acknowledged purchases are not acknowledged again.
    public final void processPurchases(List<Purchase> purchasesList) {

        final int size = purchasesList.size();
        if (size > 0) {
            Log.i(TAG, "purchase list size: " + size);
        }

        final Iterator iter = purchasesList.iterator();

        while (iter.hasNext()) {

            Purchase purchase = (Purchase) iter.next();
            // Every state other than pending counts as purchased
            final boolean purchased = purchase.getPurchaseState() != Purchase.PurchaseState.PENDING;

            if (purchased) {

                String tempLog = "Got a purchase: " + purchase.getProducts();
                Log.i(TAG, tempLog);

                final ArrayList list = this.purchases;

                // contains relies on Purchase.equals, which keeps a single entry for a purchase
                // that is delivered twice.
                if (!list.contains(purchase)) {
                    list.add(purchase);
                }

                // The unlock runs on the UI thread through the listener's activity. With no
                // listener yet, the flag defers the unlock to attachListener.
                if (purchase.getProducts().contains("remove_ad_v2")) {
                    if (listener != null) {
                        MainActivity.BillingCallback callback = (MainActivity.BillingCallback) listener;
                        Activity activity = callback.activity;
                        if (!activity.isFinishing()) {
                            activity.runOnUiThread(new UnlockPurchaseRunnable(callback));
                        }
                    } else {
                        pendingRemoveAds = true;
                    }
                }

                if (purchase.getProducts().contains("unlocking_packs_v2")) {
                    if (listener != null) {
                        MainActivity.BillingCallback callback = (MainActivity.BillingCallback) listener;
                        Activity activity = callback.activity;
                        if (!activity.isFinishing()) {
                            activity.runOnUiThread(new UnlockPurchaseRunnable(callback));
                        }
                    } else {
                        pendingUnlockPacks = true;
                    }
                }

                // A purchase can list several products, so each id is checked on its own.
                final Iterator iter2 = purchase.getProducts().iterator();

                while (iter2.hasNext()) {

                    final String skuId = (String) iter2.next();
                    // Donation products are consumed so they can be bought again. For example, a
                    // donate_low_v2 purchase first seen in onPurchasesUpdated adds its token and
                    // queues ConsumePurchaseTask. If the purchase query reports it again, the
                    // token is found and the loop skips to the next id.
                    if (skuId.equals("donate_low_v2") || skuId.equals("donate_big_v2")) {
                        // When the set is first created the duplicate check is skipped, since the
                        // new set is empty anyway.
                        if (this.pendingConsumeTokens == null) {
                            this.pendingConsumeTokens = new HashSet();
                        } else if (this.pendingConsumeTokens.contains(purchase.getPurchaseToken())) {
                            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
                            continue;
                        }

                        this.pendingConsumeTokens.add(purchase.getPurchaseToken());
                        ConsumeListener consumeListener = new ConsumeListener();
                        runWhenConnected(new ConsumePurchaseTask(this, purchase, consumeListener));
                    }

                    // Unlock products are acknowledged rather than consumed. The isAcknowledged
                    // check stops repeated acknowledgements when later queries return the same
                    // purchase.
                    if (skuId.equals("remove_ad_v2") || skuId.equals("unlocking_packs_v2")) {
                        final boolean acknowledged = purchase.isAcknowledged();
                        if (!acknowledged) {
                            runWhenConnected(new AcknowledgePurchaseTask(this, purchase));
                        }
                    }
                }
            } else {

                final boolean pending = purchase.getPurchaseState() == Purchase.PurchaseState.PENDING;

                if (pending) {
                    String tempLog2 = "Received a pending purchase of SKU: " + purchase.getProducts();
                    Log.i(TAG, tempLog2);
                }
            }
        }
    }

    // Each call registers a new state listener with the client. On code 0, connected is set before
    // onReady runs, so work queued from onReady executes immediately. handleResponseCode then runs
    // for every result, including success. A disconnect only clears connected; reconnecting waits
    // for a later runWhenConnected call or a -1 code.
    public final void startConnection(final Runnable onReady) {

        if (this.billingClient == null) return;

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public final void onBillingSetupFinished(BillingResult result) {
                Log.i(TAG, "Setup finished");
                if (result.getResponseCode() == 0) {
                    connected = true;

                    if (onReady != null) {
                        onReady.run();
                    }
                }

                handleResponseCode(result);
            }

            @Override
            public final void onBillingServiceDisconnected() {
                connected = false;
            }
        });
    }

    @Override
    public final void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {

        final String responseCodeStr = "onPurchasesUpdate() responseCode: " + result.getResponseCode();
        Log.i(TAG, responseCodeStr);
        if (result.getResponseCode() == 0 && purchases != null) {
            processPurchases(purchases);
        } else {
            handleResponseCode(result);
        }
    }
}
