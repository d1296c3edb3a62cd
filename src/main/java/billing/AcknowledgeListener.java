package billing;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.b_2;

public final class AcknowledgeListener implements b_2 {


    public final void a(BillingResult result) {

        if (result.a == 0) {
            String s = "onAcknowledgePurchaseResponse: " + result.a;
            Log.i(BillingManager.TAG, s);
        } else {
            String s2 = "onAcknowledgePurchaseResponse: " + result.b;
            Log.i(BillingManager.TAG, s2);
        }
    }
}
