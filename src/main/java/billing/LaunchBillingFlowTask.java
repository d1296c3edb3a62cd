package billing;

import android.app.Activity;

import com.android.billingclient.api.BillingFlowParams;

/**
 * Opens the Play purchase screen for the prepared flow once the manager is connected.
 */
public final class LaunchBillingFlowTask implements Runnable {

    public final BillingManager manager;
    public final Activity activity;
    public final BillingFlowParams flowParams;

    @Override
    public final void run() {
        manager.billingClient.launchBillingFlow(activity, flowParams);
    }

    public LaunchBillingFlowTask(BillingManager manager, Activity activity, BillingFlowParams flowParams) {

        this.manager = manager;
        this.activity = activity;
        this.flowParams = flowParams;
    }
}
