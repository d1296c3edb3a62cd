/*
 * Loads banner, interstitial and rewarded ads through the Google Mobile Ads SDK for one lifecycle
 * owner and keeps each loaded ad or banner view in a field until it is shown or replaced. Each
 * load method checks the ad-removed preference, then sdkReady, then an in-flight flag and, for
 * full-screen formats, a held ad, so a call that fails any check does nothing. SDK callbacks
 * report to adsListener when one is set; otherwise they raise pending flags that onResume replays
 * in a fixed order and then clears. A load failure with code 2 retries a banner or interstitial
 * after 30 seconds on the main-thread handler. Code 0, or a message containing "No ad config",
 * turns off AdMob in the activity and starts Yandex ads.
 */
package albetra.core.ads;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import albetra.core.MainActivity;

import adcallbacks.AdsListener;

import app.listeners.NetworkUtils;
import app.listeners.PrefsHolder;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;

public class AdmobAds implements DefaultLifecycleObserver {

    /**
     * Holds the loaded interstitial. While it is non-null, loadInterstitial returns early.
     * InterstitialFullScreenCallback clears it on show, failed show and dismissal, and destroyAds
     * clears it as well.
     */
    public InterstitialAd interstitialAd;

    /**
     * Holds the loaded rewarded ad. While it is non-null, loadRewarded returns early.
     * RewardedFullScreenCallback clears it on show, failed show and dismissal, and destroyAds
     * clears it as well.
     */
    public RewardedAd rewardedAd;

    /**
     * Each pending flag records an event that arrived while adsListener was null. onResume
     * delivers the event once a listener is set and then resets the flag.
     */
    public boolean pendingInterstitialDismissed = false;
    public boolean pendingInterstitialFailed = false;
    public boolean pendingInterstitialLoaded = false;
    public boolean pendingRewardEarned = false;
    public boolean pendingRewardedFailed = false;
    public boolean pendingRewardedLoaded = false;
    public boolean pendingBannerLoaded = false;
    public boolean pendingBannerFallback = false;
    public boolean pendingFallback = false;
    /**
     * initialize resets these two flags. In this class they are read only in onResume, as one-shot
     * notifications that are cleared after delivery.
     */
    public boolean initialized = false;
    public boolean initFailed = false;
    public boolean pendingPanelShown = false;

    /**
     * Replaced by a new view on every loadBanner call that passes its guards. It is paused in
     * onPause and resumed in onResume.
     */
    public AdView bannerView;

    /**
     * Each loading flag is true from the start of a request until its load callback runs, and it
     * blocks a second request for that format. destroyAds resets all three.
     */
    public boolean interstitialLoading = false;
    public boolean bannerLoading = false;
    public boolean rewardedLoading = false;
    /**
     * Set to false when initialize throws. While it is false, each load method only records a
     * pending load and returns.
     */
    public boolean sdkReady = false;

    /**
     * Record load calls made before sdkReady was true. In this class they are only ever set.
     */
    public boolean pendingBannerLoad = false;
    public boolean pendingInterstitialLoad = false;
    public boolean pendingRewardedLoad = false;

    /**
     * Uses that need the activity cast this to MainActivity.AdsCallback, so any other AdsListener
     * implementation fails with ClassCastException there.
     */
    public AdsListener adsListener = null;
    /**
     * Bound to the main looper, so the delayed retries run on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    // ── Реворд ───────────────────────────────────────────────────────────────

    public final RewardedAdLoadCallback rewardedLoadCallback = new RewardedAdLoadCallback() {

        @Override
        public final void onAdLoaded(RewardedAd rewardedAd) {
            rewardedLoading = false;
            AdmobAds.this.rewardedAd = rewardedAd;
            // The full-screen callback clears rewardedAd on show, failed show or dismissal, which
            // lets the next loadRewarded call pass its held-ad check.
            AdmobAds.this.rewardedAd.setFullScreenContentCallback(new RewardedFullScreenCallback(AdmobAds.this));

            if (adsListener != null) adsListener.onRewardedLoaded();
            else pendingRewardedLoaded = true;
        }

        @Override
        public final void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            rewardedLoading = false;
            loadAdError.getMessage();
            // Dropping the reference means loadRewarded's held-ad check does not block the next
            // attempt.
            AdmobAds.this.rewardedAd = null;

            if (adsListener != null) adsListener.onRewardedFailedToLoad();
            else pendingRewardedFailed = true;

            // Rewarded failures are never retried. Code 0, or a message containing "No ad config",
            // triggers the switch to Yandex. Any other code is only reported. With no listener
            // attached, the switch waits as pendingFallback until onResume.
            if (loadAdError.getCode() == 0 || loadAdError.getMessage().contains("No ad config")) {
                if (adsListener != null) {
                    // Нет конфигурации AdMob: переключаемся на Yandex
                    MainActivity activity = ((MainActivity.AdsCallback) adsListener).activity;
                    activity.useAdmob = false;
                    // The preference is written only when the network is available. Yandex is
                    // initialised whether or not it is, but only if no YandexAds instance exists
                    // yet, so repeated failures do not create a second one.
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        PrefsHolder.prefs.putBoolean("PREF_SHOULD_LOAD_YANDEX_ADS", true);
                    }
                    if (activity.yandexAds == null) {
                        activity.initYandexAds();
                    }
                } else {
                    pendingFallback = true;
                }
            }
        }
    };

    // ── Интерстишиал ─────────────────────────────────────────────────────────

    public final InterstitialAdLoadCallback interstitialLoadCallback = new InterstitialAdLoadCallback() {

        @Override
        public final void onAdLoaded(InterstitialAd interstitialAd) {
            interstitialLoading = false;
            AdmobAds.this.interstitialAd = interstitialAd;
            AdmobAds.this.interstitialAd.setFullScreenContentCallback(new InterstitialFullScreenCallback(AdmobAds.this));

            if (adsListener != null) adsListener.onInterstitialLoaded();
            else pendingInterstitialLoaded = true;
        }

        @Override
        public final void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            interstitialLoading = false;
            loadAdError.getMessage();
            AdmobAds.this.interstitialAd = null;

            if (adsListener != null) adsListener.onInterstitialFailedToLoad();
            else pendingInterstitialFailed = true;

            // Code 2 reposts the shared interstitialRetry after 30,000 ms. Codes 0 and "No ad
            // config" take the Yandex branch instead, and any other code is only reported.
            if (loadAdError.getCode() == 2) {
                handler.postDelayed(interstitialRetry, 30_000);
            } else if (loadAdError.getCode() == 0 || loadAdError.getMessage().contains("No ad config")) {
                if (adsListener != null) {
                    // Нет конфигурации AdMob: переключаемся на Yandex
                    MainActivity activity = ((MainActivity.AdsCallback) adsListener).activity;
                    activity.useAdmob = false;
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        PrefsHolder.prefs.putBoolean("PREF_SHOULD_LOAD_YANDEX_ADS", true);
                    }
                    if (activity.yandexAds == null) {
                        activity.initYandexAds();
                    }
                } else {
                    pendingFallback = true;
                }
            }
        }
    };

    // ── Баннер ───────────────────────────────────────────────────────────────

    public final AdListener bannerAdListener = new AdListener() {

        @Override
        public final void onAdLoaded() {
            super.onAdLoaded();
            bannerLoading = false;

            // bannerView is null here if destroyAds ran while the request was in flight. In that
            // case nothing is shown or reported.
            if (bannerView == null) return;
            bannerView.setVisibility(View.VISIBLE);
            bannerView.bringToFront();

            // The view itself is handed over. If no listener is attached, onResume later reports
            // whatever bannerView holds at that point.
            if (adsListener != null) adsListener.onBannerLoaded(bannerView);
            else pendingBannerLoaded = true;
        }

        @Override
        public final void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            bannerLoading = false;
            loadAdError.getMessage();

            // Banner failures are never reported to adsListener. Code 2 retries after 30 seconds,
            // and the Yandex branch also loads a Yandex banner at once.
            if (loadAdError.getCode() == 2) {
                handler.postDelayed(bannerRetry, 30_000);
            } else if (loadAdError.getCode() == 0 || loadAdError.getMessage().contains("No ad config")) {
                if (adsListener != null) {
                    // Нет конфигурации AdMob: переключаемся на Yandex
                    MainActivity activity = ((MainActivity.AdsCallback) adsListener).activity;
                    activity.useAdmob = false;
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        PrefsHolder.prefs.putBoolean("PREF_SHOULD_LOAD_YANDEX_ADS", true);
                    }
                    if (activity.yandexAds == null) {
                        activity.initYandexAds();
                    }
                    activity.loadYandexBanner();
                } else {
                    // This flag is kept apart from pendingFallback because replaying it in
                    // onResume also calls loadYandexBanner.
                    pendingBannerFallback = true;
                }
            }
        }

        @Override
        public final void onAdClicked() {
            super.onAdClicked();
        }
    };

    /**
     * Each retry Runnable is created once and reused, so handler.removeCallbacks in destroyAds
     * matches the instances that were posted.
     */
    public final Runnable bannerRetry = new AdmobBannerRetry(this);

    public final Runnable interstitialRetry = new AdmobInterstitialRetry(this);

    public final Runnable initRetry = new AdmobInitRetry(this);

    /**
     * Registering as an observer lets the owner's lifecycle drive onResume, onPause and onDestroy.
     */
    public AdmobAds(Lifecycle lifecycle) {
        lifecycle.addObserver(this);
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {

    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        if (bannerView != null) {
            bannerView.resume();
            // The banner listener is set again on every resume, so a view kept across a pause
            // still reports to bannerAdListener.
            bannerView.setAdListener(bannerAdListener);
        }
        // Pending events are replayed in the fixed order below, not in the order they arrived. For
        // example, if an interstitial failed and a later retry succeeded while detached, both
        // flags are set, and this replays the failure first and then the load.
        if (adsListener != null) {
            if (initialized) {
                adsListener.onInitialized();
                initialized = false;
            }
            if (initFailed) {
                adsListener.onInitFailed();
                initFailed = false;
            }
            if (pendingPanelShown) {
                adsListener.onPanelShown();
                pendingPanelShown = false;
            }
            // A pending banner is reported only if a view still exists. Otherwise the flag stays
            // set.
            if (bannerView != null && pendingBannerLoaded) {
                adsListener.onBannerLoaded(bannerView);
                pendingBannerLoaded = false;
            }
            if (pendingBannerFallback) {
                MainActivity activity = ((MainActivity.AdsCallback) adsListener).activity;
                activity.useAdmob = false;
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    PrefsHolder.prefs.putBoolean("PREF_SHOULD_LOAD_YANDEX_ADS", true);
                }
                if (activity.yandexAds == null) {
                    activity.initYandexAds();
                }
                activity.loadYandexBanner();
                pendingBannerFallback = false;
            }
            if (pendingFallback) {
                MainActivity activity = ((MainActivity.AdsCallback) adsListener).activity;
                activity.useAdmob = false;
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    PrefsHolder.prefs.putBoolean("PREF_SHOULD_LOAD_YANDEX_ADS", true);
                }
                if (activity.yandexAds == null) {
                    activity.initYandexAds();
                }
                pendingFallback = false;
            }
            if (pendingInterstitialDismissed) {
                adsListener.onInterstitialDismissed();
                pendingInterstitialDismissed = false;
            }
            if (pendingInterstitialFailed) {
                adsListener.onInterstitialFailedToLoad();
                pendingInterstitialFailed = false;
            }
            if (pendingInterstitialLoaded) {
                adsListener.onInterstitialLoaded();
                pendingInterstitialLoaded = false;
            }
            // Rewards go to the activity's onRewardGranted, not to an AdsListener method.
            if (pendingRewardEarned) {
                ((MainActivity.AdsCallback) adsListener).activity.onRewardGranted();
                pendingRewardEarned = false;
            }
            if (pendingRewardedFailed) {
                adsListener.onRewardedFailedToLoad();
                pendingRewardedFailed = false;
            }
            if (pendingRewardedLoaded) {
                adsListener.onRewardedLoaded();
                pendingRewardedLoaded = false;
            }
        }
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
        if (bannerView != null) {
            bannerView.pause();
        }
    }

    @Override
    public final void onStart(LifecycleOwner owner) {

    }

    @Override
    public final void onStop(LifecycleOwner owner) {

    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        // Releases everything when the owner is destroyed, so ads are not kept past the activity.
        destroyAds();
    }

    public final void initialize(Context context) {
        // Both notification flags are cleared first, so onResume replays only the outcome of this
        // attempt.
        initialized = false;
        initFailed = false;
        try {
            MobileAds.initialize(context, new AdmobInitListener(this));
            // Sets an empty test-device list as the request configuration after initialisation has
            // started.
            ArrayList<String> testDeviceIds = new ArrayList<>();
            RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(configuration);
        } catch (Exception e) {
            sdkReady = false;
            e.getMessage();
            // If initialisation throws, initRetry is scheduled after 3,000 ms.
            handler.postDelayed(initRetry, 3_000);
        }
    }

    public final void loadRewarded(Context context) {
        // The ad-removed check comes before the sdkReady check, so no pending load is recorded for
        // a user who removed ads.
        if (PrefsHolder.prefs.getBoolean("PREF_AD_REMOVED", false)) return;
        if (!sdkReady) {
            pendingRewardedLoad = true;
            return;
        }
        if (rewardedLoading) return;
        // An ad that is loaded but not yet shown makes another request unnecessary.
        if (rewardedAd != null) return;
        rewardedLoading = true;
        RewardedAd.load(context, "YOUR_ADMOB_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build(), rewardedLoadCallback);
    }

    public final void loadInterstitial(Context context) {
        if (PrefsHolder.prefs.getBoolean("PREF_AD_REMOVED", false)) return;
        if (!sdkReady) {
            pendingInterstitialLoad = true;
            return;
        }
        if (interstitialLoading) return;
        if (interstitialAd != null) return;
        interstitialLoading = true;
        InterstitialAd.load(context, "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), interstitialLoadCallback);
    }

    public final void loadBanner(Context context) {
        if (PrefsHolder.prefs.getBoolean("PREF_AD_REMOVED", false)) return;
        if (!sdkReady) {
            pendingBannerLoad = true;
            return;
        }
        if (bannerLoading) return;
        // This stale pending notification is cleared so onResume cannot report the new view as
        // loaded before its own request finishes.
        pendingBannerLoaded = false;
        // Any previous banner view is destroyed before being replaced, because only one view is
        // tracked.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView.removeAllViews();
            bannerView = null;
        }
        bannerView = new AdView(context);
        // The anchored adaptive size takes the width in dp, which is screen pixels divided by
        // density. For example, 1080 px at density 2.75 gives 392.7, which truncates to 392.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, (int) (Resources.getSystem().getDisplayMetrics().widthPixels / Resources.getSystem().getDisplayMetrics().density));
        bannerView.setAdSize(adSize);
        bannerView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
        bannerView.setAdListener(bannerAdListener);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        bannerView.setLayoutParams(lp);
        // The flag is set before loadAd so that a call made while the request is pending is
        // rejected by the bannerLoading guard.
        bannerLoading = true;
        bannerView.loadAd(new AdRequest.Builder().build());
    }

    public final void destroyAds() {
        // Resetting these flags keeps a request whose callback never arrives from blocking loads
        // after a destroy.
        interstitialLoading = false;
        rewardedLoading = false;
        bannerLoading = false;

        if (bannerView != null) {
            bannerView.pause();
            bannerView.destroy();
            bannerView.removeAllViews();
            bannerView = null;
        }
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        if (rewardedAd != null) {
            rewardedAd = null;
        }

        // Only the banner and interstitial retries are cancelled here. initRetry stays posted if
        // it is pending.
        handler.removeCallbacks(bannerRetry);
        handler.removeCallbacks(interstitialRetry);
    }
}
