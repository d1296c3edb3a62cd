package adcallbacks;

import albetra.core.MainActivity;
import albetra.core.ads.AdmobAds;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Hands an AdMob reward to the activity, or keeps it as AdmobAds.pendingRewardEarned until
 * onResume when no listener is set.
 */
public final class RewardCallback implements OnUserEarnedRewardListener {

    public final AdmobAds ads;

    public RewardCallback(AdmobAds ads) {
        this.ads = ads;
    }

    @Override
    public final void onUserEarnedReward(RewardItem rewardItem) {
        if (ads.adsListener != null) ((MainActivity.AdsCallback) ads.adsListener).activity.onRewardGranted();
        else ads.pendingRewardEarned = true;
    }
}
