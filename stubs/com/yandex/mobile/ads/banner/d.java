// Stand-in for an internal of the Yandex Mobile Ads SDK that only merged foreign branches name;
// no job of the app reaches these calls.
package com.yandex.mobile.ads.banner;

public final class d {

    public static void a(d banner) {
    }

    public static void e(d banner) {
    }
}
