// Stand-in for the Yandex Mobile Ads SDK: loadAd answers on the main looper with an ad; show
// reports shown, then dismissed at once.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequest;

public final class InterstitialAd {

    private InterstitialAdEventListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setInterstitialAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // A destroyed ad reports nothing.
            if (listener == null) return;
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        listener.onAdShown();
        listener.onAdDismissed();
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }

    /** Only a merged foreign branch calls this; no job of the app reaches it. */
    public static void a(InterstitialAd interstitialAd, AdRequest adRequest) {
    }
}
