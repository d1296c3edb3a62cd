/*
 * Logs the outcome of a consume call: response code 0 (OK) logs the code, any other logs the debug
 * message, and the purchase token is unused.
 */
package consume;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

/**
 * Logs the answer to consuming a donation.
 */
public final class ConsumeListener implements ConsumeResponseListener {

    @Override
    public final void onConsumeResponse(BillingResult result, String purchaseToken) {

        if (result.getResponseCode() == 0) {
            Log.i("BillingManager", "onConsumeResponse: " + result.getResponseCode());
        } else {
            Log.i("BillingManager", "onConsumeResponse: " + result.getDebugMessage());
        }
    }
}
