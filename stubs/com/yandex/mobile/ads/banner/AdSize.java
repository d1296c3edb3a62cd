// Stand-in for the Yandex Mobile Ads SDK: a banner size in dp.
package com.yandex.mobile.ads.banner;

public final class AdSize {

    public final int width;
    public final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize inlineSize(int width, int maxHeight) {
        return new AdSize(width, maxHeight);
    }
}
