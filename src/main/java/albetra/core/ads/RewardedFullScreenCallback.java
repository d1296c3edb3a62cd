package albetra.core.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Clears AdmobAds.rewardedAd when the ad is shown, dismissed or fails to show, so loadRewarded can
 * request another. It reports nothing to adsListener.
 */
public final class RewardedFullScreenCallback extends FullScreenContentCallback {

    public final AdmobAds rewardedCallback;

    @Override
    public final void onAdClicked() {
        super.onAdClicked();
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        rewardedCallback.rewardedAd = null;
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        rewardedCallback.rewardedAd = null;
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        rewardedCallback.rewardedAd = null;
    }

    public RewardedFullScreenCallback(AdmobAds rewardedCallback) {
        super();
        this.rewardedCallback = rewardedCallback;
    }
}
