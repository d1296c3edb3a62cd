/*
 * Clears AdmobAds.rewardedAd when the rewarded ad is shown, fails to show or is dismissed, so the
 * held-ad check in loadRewarded does not block the next load. None of these events is reported to
 * adsListener.
 */
package albetra.core.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class RewardedFullScreenCallback extends FullScreenContentCallback {

    public final AdmobAds ads;

    @Override
    public final void onAdClicked() {
        super.onAdClicked();
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        ads.rewardedAd = null;
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        ads.rewardedAd = null;
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        // Because the field is cleared on show, a new load can start while the ad is still on
        // screen.
        ads.rewardedAd = null;
    }

    public RewardedFullScreenCallback(AdmobAds ads) {
        super();
        this.ads = ads;
    }
}
