package com.yandex.metrica.core.api;

/**
 * Turns raw input into a parsed value.
 */
public interface Parser {
    Object parse(Object input);
}
