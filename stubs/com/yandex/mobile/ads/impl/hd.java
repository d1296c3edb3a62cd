// Stand-in for an internal of the Yandex Mobile Ads SDK that only merged foreign branches name;
// no job of the app reaches it.
package com.yandex.mobile.ads.impl;

import com.yandex.mobile.ads.base.model.BiddingSettings;

public final class hd {

    public static void a(hd target, BiddingSettings settings, l81 listener) {
    }
}
