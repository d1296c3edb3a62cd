/*
 * Loads banner, interstitial and rewarded ads through the Yandex Mobile Ads SDK, with the same
 * guards as the AdMob wrapper: the ad-removed preference, sdkReady, an in-flight flag and a held
 * ad. The interstitial and rewarded objects are created in their load methods and stored at once,
 * so a non-null field covers both an in-flight request and a loaded ad. Those fields are nulled on
 * load failure and on dismissal, and the rewarded one is also nulled when the reward is earned.
 * Events go to adsListener when it is set; otherwise they become pending flags that onResume
 * replays in a fixed order. Banner and interstitial failures with code 3 retry after 30 seconds.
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

import app.listeners.PrefsHolder;

import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;

public class YandexAds implements DefaultLifecycleObserver {

    /**
     * Assigned in loadInterstitial before the request completes, so it blocks new loads from the
     * start of a request until a failure, a dismissal or destroyAds.
     */
    public InterstitialAd interstitialAd;
    /**
     * Each pending flag stores an event that arrived without a listener. onResume delivers the
     * event and resets the flag.
     */
    public boolean pendingInterstitialDismissed = false;
    public boolean pendingInterstitialFailed = false;
    public boolean pendingInterstitialLoaded = false;
    public boolean pendingRewardEarned = false;
    public boolean pendingRewardedFailed = false;
    public boolean pendingRewardedLoaded = false;
    public boolean pendingBannerLoaded = false;
    /**
     * Reset by initialize and read only in onResume, where each is delivered once and then
     * cleared.
     */
    public boolean initialized = false;
    public boolean initFailed = false;
    public boolean pendingPanelShown = false;

    /**
     * Assigned in loadRewarded before loading. It is nulled on load failure, on dismissal, when a
     * reward is earned, and in destroyAds.
     */
    public RewardedAd rewardedAd;

    /**
     * Replaced by a new view on each loadBanner call that passes its guards.
     */
    public BannerAdView bannerView;

    /**
     * Each flag is true while a request is in flight for its format and blocks duplicate requests.
     * destroyAds resets all three.
     */
    public boolean interstitialLoading = false;
    public boolean bannerLoading = false;
    public boolean rewardedLoading = false;
    /**
     * Set to false when initialize throws. While it is false, the load methods only record pending
     * loads.
     */
    public boolean sdkReady = false;

    /**
     * Record load calls made before sdkReady was true. This class only sets them.
     */
    public boolean pendingBannerLoad = false;
    public boolean pendingInterstitialLoad = false;
    public boolean pendingRewardedLoad = false;

    /**
     * Uses that need the activity cast this to MainActivity.AdsCallback, so another AdsListener
     * implementation fails with ClassCastException there.
     */
    public AdsListener adsListener = null;

    /**
     * Delayed retries posted here run on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable initRetry = new YandexInitRetry(this);
    /**
     * destroyAds cancels bannerRetry and interstitialRetry through these same instances.
     */
    public final Runnable bannerRetry = new YandexBannerRetry(this);

    public final Runnable interstitialRetry = new YandexInterstitialRetry(this);

    // ── Баннер ────────────────────────────────────────────────────────────────

    public final BannerAdEventListener bannerAdListener = new BannerAdEventListener() {
        @Override
        public void onAdLoaded() {
            bannerLoading = false;

            // bannerView is null if destroyAds ran during the request. In that case nothing is
            // shown or reported.
            if (bannerView == null) return;
            bannerView.setVisibility(View.VISIBLE);
            bannerView.bringToFront();

            if (adsListener != null) adsListener.onBannerLoaded(bannerView);
            else pendingBannerLoaded = true;
        }

        @Override
        public void onAdFailedToLoad(AdRequestError error) {
            // A banner failure is not reported to adsListener. Only code 3 schedules a retry, and
            // after any other code the banner stays unloaded until loadBanner is called again.
            bannerLoading = false;
            error.getDescription();
            if (error.getCode() == 3) {
                handler.postDelayed(bannerRetry, 30_000);
            }
        }

        @Override
        public void onAdClicked() {

        }

        @Override
        public void onLeftApplication() { }
        @Override
        public void onReturnedToApplication() { }
        @Override
        public void onImpression(ImpressionData data) { }
    };

    // ── Интерстишиал ──────────────────────────────────────────────────────────

    public final InterstitialAdEventListener interstitialAdListener = new InterstitialAdEventListener() {
        @Override
        public void onAdLoaded() {
            // interstitialAd already holds this object from loadInterstitial, so only the flag and
            // the notification need updating.
            interstitialLoading = false;

            if (adsListener != null) adsListener.onInterstitialLoaded();
            else pendingInterstitialLoaded = true;
        }

        @Override
        public void onAdFailedToLoad(AdRequestError error) {
            interstitialLoading = false;
            error.getDescription();
            // Nulling the field lets the next loadInterstitial call create a fresh object, because
            // loaded instances are not reused.
            interstitialAd = null;

            if (adsListener != null) adsListener.onInterstitialFailedToLoad();
            else pendingInterstitialFailed = true;

            // Code 3 reposts interstitialRetry after 30,000 ms. Other codes are only reported.
            if (error.getCode() == 3) {
                handler.postDelayed(interstitialRetry, 30_000);
            }
        }

        @Override
        public void onAdShown() {

        }

        @Override
        public void onAdDismissed() {
            // Обнуляем после закрытия
            interstitialAd = null;

            if (adsListener != null) adsListener.onInterstitialDismissed();
            else pendingInterstitialDismissed = true;
        }

        @Override
        public void onAdClicked() { }
        @Override
        public void onLeftApplication() { }
        @Override
        public void onReturnedToApplication() { }
        @Override
        public void onImpression(ImpressionData impressionData) { }
    };

    // ── Реворд ────────────────────────────────────────────────────────────────

    public final RewardedAdEventListener rewardedAdListener = new RewardedAdEventListener() {
        @Override
        public void onAdLoaded() {
            // rewardedAd was already set in loadRewarded, so loading only clears the flag and
            // notifies.
            rewardedLoading = false;
            if (adsListener != null) adsListener.onRewardedLoaded();
            else pendingRewardedLoaded = true;
        }

        @Override
        public void onAdFailedToLoad(AdRequestError error) {
            rewardedLoading = false;
            error.getDescription();
            // Nulling the field lets the next loadRewarded call build a new rewarded object.
            rewardedAd = null;

            if (adsListener != null) adsListener.onRewardedFailedToLoad();
            else pendingRewardedFailed = true;
        }

        @Override
        public void onAdShown() {

        }

        @Override
        public void onAdDismissed() {
            // Обнуляем после закрытия
            rewardedAd = null;
        }

        @Override
        public void onRewarded(Reward reward) {
            // Обнуляем после получения награды
            rewardedAd = null;

            // The reward goes to the activity's onRewardGranted. Without a listener, it waits as
            // pendingRewardEarned until onResume.
            if (adsListener != null) ((MainActivity.AdsCallback) adsListener).activity.onRewardGranted();
            else pendingRewardEarned = true;
        }

        @Override
        public void onAdClicked() { }
        @Override
        public void onLeftApplication() { }
        @Override
        public void onReturnedToApplication() { }
        @Override
        public void onImpression(ImpressionData data) { }
    };

    /**
     * Registering as an observer ties onResume and onDestroy to the owner's lifecycle.
     */
    public YandexAds(Lifecycle lifecycle) {
        lifecycle.addObserver(this);
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {

    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        // Events are replayed in this fixed order. Unlike the AdMob wrapper, there is no fallback
        // step and no banner resume here.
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
            // Delivers a reward earned while detached through the activity, just as the live
            // callback does.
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

    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        // All ads and retries are released when the owner is destroyed.
        destroyAds();
    }

    @Override
    public final void onStart(LifecycleOwner owner) {

    }

    @Override
    public final void onStop(LifecycleOwner owner) {

    }

    public final void initialize(Context context) {
        // Clearing both flags first means onResume replays only this attempt's result.
        initialized = false;
        initFailed = false;
        try {
            // No request configuration is applied after initialisation here.
            MobileAds.initialize(context, new YandexInitListener(this));
        } catch (Exception e) {
            sdkReady = false;
            e.getMessage();
            // If initialisation throws, initRetry is scheduled after 3,000 ms.
            handler.postDelayed(initRetry, 3_000);
        }
    }

    // ── Загрузка реворда ──────────────────────────────────────────────────────

    public final void loadRewarded(Context context) {
        // The preference check comes first, so no pending load is recorded when ads are removed.
        if (PrefsHolder.prefs.getBoolean("PREF_AD_REMOVED", false)) return;
        if (!sdkReady) {
            pendingRewardedLoad = true;
            return;
        }
        if (rewardedLoading) return;
        if (rewardedAd != null) return;
        rewardedLoading = true;
        // The object is stored before loadAd, so a repeat call is stopped by the null check even
        // if rewardedLoading were reset. The listener is attached before loading so the callbacks
        // reach this class.
        rewardedAd = new RewardedAd(context);
        rewardedAd.setAdUnitId("YOUR_YANDEX_REWARDED_AD_UNIT_ID");
        rewardedAd.setRewardedAdEventListener(rewardedAdListener);
        rewardedAd.loadAd(new AdRequest.Builder().build());
    }

    // ── Загрузка интерстишиала ────────────────────────────────────────────────

    public final void loadInterstitial(Context context) {
        if (PrefsHolder.prefs.getBoolean("PREF_AD_REMOVED", false)) return;
        if (!sdkReady) {
            pendingInterstitialLoad = true;
            return;
        }
        if (interstitialLoading) return;
        if (interstitialAd != null) return;
        interstitialLoading = true;
        // Same pattern as the rewarded load: store the object and attach the listener, then load.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_YANDEX_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setInterstitialAdEventListener(interstitialAdListener);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    // ── Загрузка баннера ──────────────────────────────────────────────────────

    public final void loadBanner(Context context) {
        if (PrefsHolder.prefs.getBoolean("PREF_AD_REMOVED", false)) return;
        if (!sdkReady) {
            pendingBannerLoad = true;
            return;
        }
        if (bannerLoading) return;
        // The old pending notification is cleared so the new view is not reported as loaded before
        // its own callback runs.
        pendingBannerLoaded = false;
        if (bannerView != null) {
            bannerView.destroy();
            bannerView.removeAllViews();
            bannerView = null;
        }
        bannerView = new BannerAdView(context);
        // The inline size takes a width in dp and a maximum height of 50. For example, 1080 px at
        // density 2.75 gives 392 dp after truncation.
        AdSize adSize = AdSize.inlineSize((int) (Resources.getSystem().getDisplayMetrics().widthPixels / Resources.getSystem().getDisplayMetrics().density), 50);
        bannerView.setAdSize(adSize);
        bannerView.setAdUnitId("YOUR_YANDEX_BANNER_AD_UNIT_ID");
        bannerView.setBannerAdEventListener(bannerAdListener);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        bannerView.setLayoutParams(lp);
        // The flag is set before loadAd so that repeated calls made during the request return
        // early.
        bannerLoading = true;
        bannerView.loadAd(new AdRequest.Builder().build());
    }

    public final void destroyAds() {
        // Resetting these flags keeps a request whose callback never arrives from blocking later
        // loads.
        interstitialLoading = false;
        rewardedLoading = false;
        bannerLoading = false;

        if (bannerView != null) {
            bannerView.destroy();
            bannerView.removeAllViews();
            bannerView = null;
        }
        if (interstitialAd != null) {
            // Unlike the AdMob wrapper, the full-screen objects here get destroy() before their
            // references are dropped.
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }

        // Only the banner and interstitial retries are cancelled. A pending initRetry still runs.
        handler.removeCallbacks(bannerRetry);
        handler.removeCallbacks(interstitialRetry);
    }
}
