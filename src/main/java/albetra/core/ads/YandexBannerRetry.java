package albetra.core.ads;

import albetra.core.MainActivity;

/**
 * Loads the Yandex banner again after a network failure, for the activity the listener belongs
 * to. Without a listener the retry is dropped.
 */
public final class YandexBannerRetry implements Runnable {

    public final YandexAds ads;

    public YandexBannerRetry(YandexAds ads) {
        this.ads = ads;
    }

    @Override
    public final void run() {
        if (ads.adsListener != null) ads.loadBanner(((MainActivity.AdsCallback) ads.adsListener).activity);
    }
}
