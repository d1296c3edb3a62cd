/*
 * Null-checks the JSON input, then parses it, returning null if parsing fails.
 */
package com.yandex.metrica.core.api;

import org.json.JSONObject;

import java.util.Objects;

public final class JsonParser$DefaultImpls {
   public static Object parseOrNull(JsonParser parser, JSONObject rawData) {
      // This throws outside the helper's catch, so null input fails instead of returning null.
      Objects.requireNonNull(rawData, "rawData");
      return Parser$DefaultImpls.parseOrNull(parser, rawData);
   }
}
