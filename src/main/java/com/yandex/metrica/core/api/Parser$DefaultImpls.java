package com.yandex.metrica.core.api;

import kotlin.Result;
import kotlin.ResultKt;

public final class Parser$DefaultImpls {
   // Any error thrown by the parser is turned into a null result.
   public static Object parseOrNull(Parser parser, Object input) {
      Object result;
      try {
         result = parser.parse(input);
      } catch (Throwable e) {
         result = ResultKt.createFailure(e);
      }
      // A Failure returned by parse itself also becomes null, not only thrown errors.
      if(result instanceof Result.Failure) {
         result = null;
      }
      return result;
   }
}
