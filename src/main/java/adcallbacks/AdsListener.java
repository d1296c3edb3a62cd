package adcallbacks;

import android.view.ViewGroup;

/**
 * What AdmobAds and YandexAds report to the activity (MainActivity.AdsCallback), and what their
 * retries ask of it.
 */
public interface AdsListener {
    void onBannerLoaded(ViewGroup banner);
    void onInitialized();
    void onInitFailed();
    void onPanelShown();
    void onInterstitialLoaded();
    void onInterstitialFailedToLoad();
    void onInterstitialDismissed();
    void onRewardedLoaded();
    void onRewardedFailedToLoad();
    void onInitRequested();
    void onInterstitialRequested();
}
