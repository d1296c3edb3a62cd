// Stand-in for an internal of the Google Mobile Ads SDK that only merged foreign branches name;
// no job of the app reaches it.
package com.google.android.gms.internal.ads;

public class h90 {

    public void n0(Object wrapper, String tag, String packageName) {
    }
}
