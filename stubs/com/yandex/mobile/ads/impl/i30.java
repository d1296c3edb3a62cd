// Stand-in for an internal of the Yandex Mobile Ads SDK that only merged foreign branches name;
// no job of the app reaches it.
package com.yandex.mobile.ads.impl;

import java.util.Set;

import com.yandex.mobile.ads.video.playback.model.VideoAd;

public final class i30 {

    public static void l(Set targets, VideoAd videoAd) {
    }
}
