// Stand-in for an internal of the Google Mobile Ads SDK that only merged foreign branches name;
// no job of the app reaches it.
package com.google.android.gms.internal.ads;

import java.util.Iterator;

public interface kq1 {

    Iterator b(Object splitter, CharSequence sequence);
}
