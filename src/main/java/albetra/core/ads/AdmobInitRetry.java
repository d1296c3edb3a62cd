package albetra.core.ads;

/**
 * Retries a throwing AdMob init through the activity. With no listener set, initFailed is kept so
 * that onResume asks the activity (onInitFailed) instead.
 */
public final class AdmobInitRetry implements Runnable {

    public final AdmobAds ads;

    public AdmobInitRetry(AdmobAds ads) {
        this.ads = ads;
    }

    @Override
    public final void run() {
        if (ads.adsListener != null) ads.adsListener.onInitRequested();
        else ads.initFailed = true;
    }
}
