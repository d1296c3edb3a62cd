// Stand-in for an internal of the Yandex Mobile Ads SDK that only merged foreign branches name;
// no job of the app reaches it.
package com.yandex.mobile.ads.nativeads;

import com.yandex.mobile.ads.impl.p2_2;

public final class t_2 {

    public static void b(p2_2 first, t_2 second) {
    }
}
