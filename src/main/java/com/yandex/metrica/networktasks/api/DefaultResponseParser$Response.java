package com.yandex.metrica.networktasks.api;

import com.google.android.gms.internal.ads.StringUtils;

public class DefaultResponseParser$Response {
   /**
    * Status is stored as given; no null or format check happens here.
    */
   public final String mStatus;

   @Override
   public String toString() {
      return StringUtils.concatenate(new StringBuilder("Response{mStatus='"), this.mStatus, "'}");
   }

   public DefaultResponseParser$Response(String mStatus) {
      this.mStatus = mStatus;
   }
}
