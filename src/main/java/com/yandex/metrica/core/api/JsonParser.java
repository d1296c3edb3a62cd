package com.yandex.metrica.core.api;

/**
 * A Parser whose raw input is a JSONObject.
 */
public interface JsonParser extends Parser {
}
