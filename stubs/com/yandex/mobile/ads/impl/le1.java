// Stand-in for an internal of the Yandex Mobile Ads SDK that only merged foreign branches name;
// no job of the app reaches it.
package com.yandex.mobile.ads.impl;

import java.util.Set;

public final class le1 {

    public static void h(Set targets) {
    }
}
