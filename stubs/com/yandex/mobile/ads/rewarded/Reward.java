// Stand-in for the Yandex Mobile Ads SDK: the reward a rewarded ad grants.
package com.yandex.mobile.ads.rewarded;

public interface Reward {
}
