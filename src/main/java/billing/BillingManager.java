package billing;

import config.AppConfig;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import albetra.celebrities_famous_person_star.avatarsmaker.R;
import albetra.core.MainActivity;

import consume.ConsumeListener;
import listeners.AdFreeRunnable;
import logging.BillingLogs;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.y_2;
import com.google.android.gms.internal.play_billing.a4_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to
 * it through BillingClient and caches temporary states/data if needed
 */
@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal"})
public final class BillingManager implements PurchasesUpdatedListener {

    static final String TAG = "BillingManager";


    /** A reference to BillingClient **/
    public com.android.billingclient.api.d billingClient;

    /**
     * Purchases received from Play Store
     */

    public final ArrayList purchases = new ArrayList();


    public HashMap productDetailsById = new HashMap();


    /**
     * True if billing service is connected now.
     */
    public boolean connected;

    public UiListener listener;

    public boolean pendingRemoveAds = false;
    public boolean pendingUnlockPacks = false;

    public HashSet pendingConsumeTokens;

    public BillingManager(Context context) {

        Log.i(TAG, "Creating Billing client.");
        if (context == null) throw new IllegalArgumentException("Please provide a valid Context.");
        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        billingClient = new com.android.billingclient.api.d(context, this);
        connect();
    }

    public final boolean areSubscriptionsSupported() {
        final com.android.billingclient.api.d client = this.billingClient;
        BillingResult responseCode;
        if (client == null) {
            Log.i(TAG, "Billing client was null and quitting");
            return false;
        } else {
            // Check the "subscriptions" feature and log the result
            if (!client.b()) {
                responseCode = y_2.l;
                if (responseCode.a != 0) {
                    client.f.c(BillingLogs.failure(2, 5, responseCode));
                } else {
                    client.f.d(BillingLogs.success(5));
                }
            } else {
                if (client.i) {
                    responseCode = y_2.k;
                } else {
                    responseCode = y_2.n;
                }
                if (responseCode.a != 0) {
                    client.f.c(BillingLogs.failure(9, 5, responseCode));
                } else {
                    client.f.d(BillingLogs.success(5));
                }
            }
        }



        if (responseCode.a != 0) {
            Log.i(TAG, "areSubscriptionsSupported() got an error response: " + responseCode.a);

            final UiListener listener = this.listener;
            if (listener != null) {
                ((MainActivity.BillingCallback) listener).showError(R.string.err_subscription_not_supported);
            }
        }

        return responseCode.a == 0;
    }

    public final void attachListener(MainActivity.BillingCallback listener) {

        if (this.listener == null) {
            this.listener = listener;
        }
        if (pendingRemoveAds) {
            Activity activity = listener.this$0;
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new AdFreeRunnable(listener));
            }
            pendingRemoveAds = false;
        }
        if (pendingUnlockPacks) {
            Activity activity = listener.this$0;
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new androidx.activity.g_2(2, listener));
            }
            pendingUnlockPacks = false;
        }
    }


    public final void connect() {

        Log.i(TAG, "connectToPlayBillingService");
        if (!billingClient.b()) {

            startConnection(new Runnable() {
                @Override
                public final void run() {
                    Log.i(TAG, "Setup successful. Querying inventory.");
                    BillingManager.this.queryProductDetails();
                    BillingManager.this.queryPurchases();
                }
            });
        }
    }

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



    private void queryProductDetails() {

        this.productDetailsById = new HashMap();
        List products = Arrays.asList(AppConfig.productIds);
        ArrayList productList = new ArrayList();
        for (String productId : (List<String>) products) {
            QueryProductDetailsParams.Product.Builder productBuilder = new QueryProductDetailsParams.Product.Builder();
            productBuilder.a = productId;
            productBuilder.b = "inapp";
            if (productId == null) {
                throw new IllegalArgumentException("Product id must be provided.");
            }
            productList.add(new QueryProductDetailsParams.Product(productBuilder));
        }
        QueryProductDetailsParams.Builder queryBuilder = new QueryProductDetailsParams.Builder();
        if (productList.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        HashSet productTypes = new HashSet();
        for (QueryProductDetailsParams.Product product : (ArrayList<QueryProductDetailsParams.Product>) productList) {
            if (!"play_pass_subs".equals(product.b)) {
                productTypes.add(product.b);
            }
        }
        if (productTypes.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }
        queryBuilder.a = a4_2.k(productList);
        final QueryProductDetailsParams productQuery = new QueryProductDetailsParams(queryBuilder);

        runWhenConnected(new ProductDetailsQueryTask(this, productQuery));
    }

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

        if (skuDetails.d.equals("subs")) {

            if (!this.areSubscriptionsSupported()) return;

            final List offerDetails = skuDetails.h;
            if (offerDetails == null) return;

            final String offerToken = ((ProductDetails.SubscriptionOfferDetails) offerDetails.get(0)).a;
            ArrayList paramsList = new ArrayList();
            BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = new BillingFlowParams.ProductDetailsParams.Builder();
            paramsBuilder.a = skuDetails;
            if (skuDetails.a() != null) {
                paramsBuilder.b = skuDetails.a().b;
            }
            paramsBuilder.b = offerToken;
            if (paramsBuilder.a == null) {
                throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
            }
            if (offerToken == null) {
                throw new NullPointerException("offerToken is required for constructing ProductDetailsParams.");
            }
            paramsList.add(new BillingFlowParams.ProductDetailsParams(paramsBuilder));
            BillingFlowParams.Builder flowBuilder = new BillingFlowParams.Builder();
            flowBuilder.a = new ArrayList(paramsList);
            flowParams = flowBuilder.a();

        } else {

            if (skuDetails.a() == null) return;

            ArrayList paramsList = new ArrayList();
            BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = new BillingFlowParams.ProductDetailsParams.Builder();
            paramsBuilder.a = skuDetails;
            if (skuDetails.a() != null) {
                paramsBuilder.b = skuDetails.a().b;
            }
            if (paramsBuilder.a == null) {
                throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
            }
            if (paramsBuilder.b == null) {
                throw new NullPointerException("offerToken is required for constructing ProductDetailsParams.");
            }
            paramsList.add(new BillingFlowParams.ProductDetailsParams(paramsBuilder));
            BillingFlowParams.Builder flowBuilder = new BillingFlowParams.Builder();
            flowBuilder.a = new ArrayList(paramsList);
            flowParams = flowBuilder.a();
        }

        runWhenConnected(new LaunchBillingFlowTask(this, activity, flowParams));
    }

    public final void handleResponseCode(BillingResult result) {

        // Play Billing response codes
        switch (result.a) {

            case -3:
                Log.i(TAG, "Billing service timeout occurred");
                break;

            case -2:
                Log.i(TAG, "Billing feature is not supported on your device");
                break;

            case -1: {
                // Service disconnected: reconnect to the billing service.
                UiListener listener = this.listener;
                if (listener != null) {
                    ((MainActivity.BillingCallback) listener).showError(R.string.err_service_disconnected);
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
                UiListener listener = this.listener;
                if (listener != null) {
                    ((MainActivity.BillingCallback) listener).showError(R.string.err_no_internet);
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

    public final void processPurchases(List<Purchase> purchasesList) {

        final int size = purchasesList.size();
        if (size > 0) {
            Log.i(TAG, "purchase list size: " + size);
        }

        final Iterator iter = purchasesList.iterator();

        while (iter.hasNext()) {

            Purchase purchase = (Purchase) iter.next();
            JSONObject obj = purchase.c;
            // Every state other than pending (4) counts as purchased
            final boolean purchased = obj.optInt("purchaseState", 1) != 4;

            if (purchased) {

                String tempLog = "Got a purchase: " + purchase.b();
                Log.i(TAG, tempLog);

                final ArrayList list = this.purchases;

                if (!list.contains(purchase)) {
                    list.add(purchase);
                }

                if (purchase.b().contains("remove_ad_v2")) {
                    if (listener != null) {
                        MainActivity.BillingCallback callback = (MainActivity.BillingCallback) listener;
                        Activity activity = callback.this$0;
                        if (!activity.isFinishing()) {
                            activity.runOnUiThread(new AdFreeRunnable(callback));
                        }
                    } else {
                        pendingRemoveAds = true;
                    }
                }

                if (purchase.b().contains("unlocking_packs_v2")) {
                    if (listener != null) {
                        MainActivity.BillingCallback callback = (MainActivity.BillingCallback) listener;
                        Activity activity = callback.this$0;
                        if (!activity.isFinishing()) {
                            activity.runOnUiThread(new androidx.activity.g_2(2, callback));
                        }
                    } else {
                        pendingUnlockPacks = true;
                    }
                }

                final Iterator iter2 = purchase.b().iterator();

                while (iter2.hasNext()) {

                    final String skuId = (String) iter2.next();
                    if (skuId.equals("donate_low_v2") || skuId.equals("donate_big_v2")) {
                        if (this.pendingConsumeTokens == null) {
                            this.pendingConsumeTokens = new HashSet();
                        } else if (this.pendingConsumeTokens.contains(purchase.a())) {
                            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
                            continue;
                        }

                        this.pendingConsumeTokens.add(purchase.a());
                        ConsumeListener consumeListener = new ConsumeListener();
                        runWhenConnected(new ConsumePurchaseTask(this, purchase, consumeListener));
                    }

                    if (skuId.equals("remove_ad_v2") || skuId.equals("unlocking_packs_v2")) {
                        final boolean acknowledged = obj.optBoolean("acknowledged", true);
                        if (!acknowledged) {
                            runWhenConnected(new AcknowledgePurchaseTask(this, purchase));
                        }
                    }
                }
            } else {

                final boolean pending = obj.optInt("purchaseState", 1) == 4;

                if (pending) {
                    String tempLog2 = "Received a pending purchase of SKU: " + purchase.b();
                    Log.i(TAG, tempLog2);
                }
            }
        }
    }

    public final void startConnection(final Runnable onReady) {

        if (this.billingClient == null) return;

        billingClient.e(new BillingClientStateListener() {
            @Override
            public final void onBillingSetupFinished(BillingResult result) {
                Log.i(TAG, "Setup finished");
                if (result.a == 0) {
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

        final String responseCodeStr = "onPurchasesUpdate() responseCode: " + result.a;
        Log.i(TAG, responseCodeStr);
        if (result.a == 0 && purchases != null) {
            processPurchases(purchases);
        } else {
            handleResponseCode(result);
        }
    }
}
