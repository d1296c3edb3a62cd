// Stand-in for an internal of the Yandex Mobile Ads SDK that only merged foreign branches name;
// no job of the app reaches it.
package com.yandex.mobile.ads.impl;

import android.content.Context;

import com.yandex.mobile.ads.common.BidderTokenLoadListener;

public final class sj1 {

    public static void a(sj1 target, Context context, BidderTokenLoadListener listener) {
    }
}
