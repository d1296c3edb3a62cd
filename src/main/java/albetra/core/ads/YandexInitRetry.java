package albetra.core.ads;

/**
 * Retries a throwing Yandex init through the activity. With no listener set, initFailed is kept so
 * that onResume asks the activity (onInitFailed) instead.
 */
public final class YandexInitRetry implements Runnable {

    public final YandexAds ads;

    public YandexInitRetry(YandexAds ads) {
        this.ads = ads;
    }

    @Override
    public final void run() {
        if (ads.adsListener != null) ads.adsListener.onInitRequested();
        else ads.initFailed = true;
    }
}
