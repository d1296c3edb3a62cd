// Stand-in for an internal of the Yandex Mobile Ads SDK that only merged foreign branches name;
// no job of the app reaches it.
package com.yandex.mobile.ads.impl;

public final class r40 {

    public static void a(r40 target, String value) {
    }
}
