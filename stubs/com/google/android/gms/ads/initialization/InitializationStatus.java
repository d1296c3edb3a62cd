// Stand-in for the Google Mobile Ads (AdMob) SDK: the outcome handed to the init listener.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
