/*
 * Holds one final status string from a response and shows it in toString.
 */
package com.yandex.metrica.networktasks.api;

public class DefaultResponseParser$Response {
   public final String mStatus;

   @Override
   public String toString() {
      // A null status prints as the text null between the quotes.
      return "Response{mStatus='" + this.mStatus + "'}";
   }

   public DefaultResponseParser$Response(String mStatus) {
      this.mStatus = mStatus;
   }
}
