/*
 * Clears AdmobAds.interstitialAd as soon as the interstitial is shown, fails to show or is
 * dismissed, so the next loadInterstitial call passes its held-ad check even while the ad is still
 * on screen.
 */
package albetra.core.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class InterstitialFullScreenCallback extends FullScreenContentCallback {

    public final AdmobAds ads;

    @Override
    public final void onAdClicked() {
        super.onAdClicked();
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        ads.interstitialAd = null;
        // Dismissal is the only event forwarded. It goes to adsListener, or is stored as a pending
        // flag that onResume replays.
        if (ads.adsListener != null) ads.adsListener.onInterstitialDismissed();
        else ads.pendingInterstitialDismissed = true;
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        ads.interstitialAd = null;
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        ads.interstitialAd = null;
    }

    public InterstitialFullScreenCallback(AdmobAds ads) {
        super();
        this.ads = ads;
    }
}
