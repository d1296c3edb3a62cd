/*
 * Implements three validator interfaces with one test method and one list check; the mode given at
 * construction picks the rule that test applies. Integer modes accept zero and positive values,
 * string modes accept any non-empty string, and mode 2 accepts anything. The list check ignores
 * mode.
 */
package app.listeners;

import image.loading.ImageHandlerThread;

import java.util.List;

import validation.ListValidator;
import validation.ValueValidator;

/**
 * Several small validators combined in one class; {@code mode} selects the rule.
 */
public final class ValidationPredicate implements ImageHandlerThread.ResultListener, ValueValidator, ListValidator {
    public final int mode;

    public ValidationPredicate(final int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean test(final Object o) {
        // Modes 12, 14, 20 and 27 expect a String, and 2 accepts any object. Every other mode,
        // unlisted ones included, expects an Integer: another type throws ClassCastException, and
        // null throws NullPointerException on unboxing.
        switch (this.mode) {
            case 2: {
                return true;
            }
            case 3: {
                // For example, 0 passes and -1 fails.
                int value = (Integer) o;
                return value >= 0;
            }
            case 6: {
                int value = (Integer) o;
                return value >= 0;
            }
            case 12: {
                String s = (String) o;
                // An empty string fails, while " " passes, since only the length is checked.
                return s.length() >= 1;
            }
            case 14: {
                String s = (String) o;
                return s.length() >= 1;
            }
            case 18: {
                int value = (Integer) o;
                return value >= 0;
            }
            case 20: {
                String s = (String) o;
                return s.length() >= 1;
            }
            case 21: {
                int value = (Integer) o;
                return value >= 0;
            }
            case 24: {
                int value = (Integer) o;
                return value >= 0;
            }
            case 25: {
                int value = (Integer) o;
                return value >= 0;
            }
            case 26: {
                int value = (Integer) o;
                return value >= 0;
            }
            case 27: {
                String s = (String) o;
                return s.length() >= 1;
            }
            default: {
                int value = (Integer) o;
                return value >= 0;
            }
        }
    }

    @Override
    public final boolean isValid(final List list) {
        // every list rule requires at least one element
        return list.size() >= 1;
    }
}
