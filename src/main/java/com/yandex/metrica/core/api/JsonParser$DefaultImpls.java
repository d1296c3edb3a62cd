package com.yandex.metrica.core.api;

import org.json.JSONObject;

import r8.NullChecks;

public final class JsonParser$DefaultImpls {
   public static Object parseOrNull(JsonParser parser, JSONObject rawData) {
      // A null rawData fails here, before the parser ever runs.
      NullChecks.checkNotNullParameter(rawData, "rawData");
      return Parser$DefaultImpls.parseOrNull(parser, rawData);
   }
}
