package albetra.core.ads;

/**
 * Asks the activity for a new interstitial after a network failure. Without a listener the retry
 * is dropped.
 */
public final class YandexInterstitialRetry implements Runnable {

    public final YandexAds ads;

    public YandexInterstitialRetry(YandexAds ads) {
        this.ads = ads;
    }

    @Override
    public final void run() {
        if (ads.adsListener != null) ads.adsListener.onInterstitialRequested();
    }
}
