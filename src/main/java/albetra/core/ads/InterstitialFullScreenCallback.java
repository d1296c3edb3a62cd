package albetra.core.ads;

import albetra.core.MainActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Clears AdmobAds.interstitialAd as soon as it is shown, so the null check in loadInterstitial
 * lets a new load start while this ad is on screen.
 */
public final class InterstitialFullScreenCallback extends FullScreenContentCallback {

    public final AdmobAds interstitialCallback;

    @Override
    public final void onAdClicked() {
        super.onAdClicked();
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        interstitialCallback.interstitialAd = null;
        // Only dismissal reaches adsListener. Without a listener, it is queued for
        // AdmobAds.onResume.
        if (interstitialCallback.adsListener != null) ((MainActivity.AdsCallback) interstitialCallback.adsListener).onInterstitialDismissed();
        else interstitialCallback.pendingInterstitialDismissed = true;
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        interstitialCallback.interstitialAd = null;
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        interstitialCallback.interstitialAd = null;
    }

    public InterstitialFullScreenCallback(AdmobAds interstitialCallback) {
        super();
        this.interstitialCallback = interstitialCallback;
    }
}
