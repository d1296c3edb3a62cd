/*
 * Logs the outcome of acknowledging a purchase under the billing manager's tag. A response code of
 * 0 (OK) is logged as the code itself, and any other result is logged as the library's debug
 * message.
 */
package billing;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

public final class AcknowledgeListener implements AcknowledgePurchaseResponseListener {


    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult result) {

        if (result.getResponseCode() == 0) {
            String s = "onAcknowledgePurchaseResponse: " + result.getResponseCode();
            Log.i(BillingManager.TAG, s);
        } else {
            String s2 = "onAcknowledgePurchaseResponse: " + result.getDebugMessage();
            Log.i(BillingManager.TAG, s2);
        }
    }
}
