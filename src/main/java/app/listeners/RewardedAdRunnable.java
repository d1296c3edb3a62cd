/*
 * Runs one of two deferred actions chosen by kind. Kind 0 clears the ad-removal and pack-unlock
 * preferences and refreshes the purchase state of the billing callback's activity. Any other kind
 * passes the target to RewardedAd.a.
 */
package app.listeners;

import albetra.core.MainActivity;

import com.yandex.mobile.ads.rewarded.RewardedAd;

public final class RewardedAdRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public RewardedAdRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                MainActivity this_activity = ((MainActivity.BillingCallback) target).activity;
                // Skipped while the activity is finishing, so a closing screen gets neither
                // preference changes nor a refresh.
                if (!this_activity.isFinishing()) {
                    PrefsHolder.prefs.putBoolean("PREF_AD_REMOVED", false);
                    PrefsHolder.prefs.putBoolean("PREF_UNLOCKED_PACKS", false);

                    this_activity.updatePurchaseState();
                }
                break;
            }
            default:
                RewardedAd.a(((RewardedAd) target));
        }
    }
}
