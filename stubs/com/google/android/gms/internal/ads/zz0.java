// Stand-in for an internal of the Google Mobile Ads SDK that only merged foreign branches name;
// no job of the app reaches it.
package com.google.android.gms.internal.ads;

public interface zz0 {

    void zza(Object target);
}
