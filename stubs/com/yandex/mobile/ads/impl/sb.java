// Stand-in for an internal of the Yandex Mobile Ads SDK that only merged foreign branches name;
// no job of the app reaches it.
package com.yandex.mobile.ads.impl;

public final class sb {

    public static final class a_2 {

        public static void g(a_2 target, im value) {
        }
    }
}
