package albetra.core.ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Marks the AdMob SDK ready and tells the activity, or keeps the news as AdmobAds.initialized
 * until onResume when no listener is set.
 */
public final class AdmobInitListener implements OnInitializationCompleteListener {

    public final AdmobAds ads;

    public AdmobInitListener(AdmobAds ads) {
        this.ads = ads;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus status) {
        ads.sdkReady = true;
        if (ads.adsListener != null) ads.adsListener.onInitialized();
        else ads.initialized = true;
    }
}
