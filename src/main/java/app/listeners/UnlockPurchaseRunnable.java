/*
 * Unlocks purchases for the billing callback's activity unless it is finishing: ads are released,
 * the ad-removal and pack-unlock preferences are set to true, and the purchase state is refreshed.
 */
package app.listeners;

import albetra.core.MainActivity;

public final class UnlockPurchaseRunnable implements Runnable {

    public final MainActivity.BillingCallback owner;

    public UnlockPurchaseRunnable(MainActivity.BillingCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        MainActivity this_activity = owner.activity;
        if (!this_activity.isFinishing()) {
            this_activity.releaseAds();

            PrefsHolder.prefs.putBoolean("PREF_AD_REMOVED", true);
            PrefsHolder.prefs.putBoolean("PREF_UNLOCKED_PACKS", true);

            this_activity.updatePurchaseState();
        }
    }
}
