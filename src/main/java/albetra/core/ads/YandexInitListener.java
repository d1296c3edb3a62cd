package albetra.core.ads;

import com.yandex.mobile.ads.common.InitializationListener;

/**
 * Marks the Yandex SDK ready and tells the activity, or keeps the news as YandexAds.initialized
 * until onResume when no listener is set.
 */
public final class YandexInitListener implements InitializationListener {

    public final YandexAds ads;

    public YandexInitListener(YandexAds ads) {
        this.ads = ads;
    }

    @Override
    public final void onInitializationCompleted() {
        ads.sdkReady = true;
        if (ads.adsListener != null) ads.adsListener.onInitialized();
        else ads.initialized = true;
    }
}
