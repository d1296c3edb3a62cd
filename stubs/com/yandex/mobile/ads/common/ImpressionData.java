// Stand-in for the Yandex Mobile Ads SDK: data of an ad impression.
package com.yandex.mobile.ads.common;

public interface ImpressionData {
}
