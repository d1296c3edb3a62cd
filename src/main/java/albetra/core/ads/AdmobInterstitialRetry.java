package albetra.core.ads;

/**
 * Asks the activity for a new interstitial after a network failure. Without a listener the retry
 * is dropped.
 */
public final class AdmobInterstitialRetry implements Runnable {

    public final AdmobAds ads;

    public AdmobInterstitialRetry(AdmobAds ads) {
        this.ads = ads;
    }

    @Override
    public final void run() {
        if (ads.adsListener != null) ads.adsListener.onInterstitialRequested();
    }
}
