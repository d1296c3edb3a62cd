// Stand-in for an internal of the Google Mobile Ads SDK that only merged foreign branches name;
// no job of the app reaches it.
package com.google.android.gms.internal.ads;

import java.util.Collections;
import java.util.Iterator;

public final class ut implements kq1 {

    public ut(int kind, Object source) {
    }

    @Override
    public Iterator b(Object splitter, CharSequence sequence) {
        return Collections.emptyIterator();
    }
}
