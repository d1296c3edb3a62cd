// Stand-in for the Yandex Mobile Ads SDK: a type only a merged foreign branch names.
package com.yandex.mobile.ads.common;

public interface BidderTokenLoadListener {
}
