package albetra.core.ads;

import albetra.core.MainActivity;

/**
 * Loads the AdMob banner again after a network failure, for the activity the listener belongs
 * to. Without a listener the retry is dropped.
 */
public final class AdmobBannerRetry implements Runnable {

    public final AdmobAds ads;

    public AdmobBannerRetry(AdmobAds ads) {
        this.ads = ads;
    }

    @Override
    public final void run() {
        if (ads.adsListener != null) ads.loadBanner(((MainActivity.AdsCallback) ads.adsListener).activity);
    }
}
