// Stand-in for the Google Mobile Ads (AdMob) SDK: request settings (kept nowhere here).
package com.google.android.gms.ads;

import java.util.List;

public final class RequestConfiguration {

    public static final class Builder {

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
