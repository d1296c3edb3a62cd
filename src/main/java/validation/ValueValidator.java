package validation;

/**
 * Tells whether one value is valid.
 */
public interface ValueValidator {
    boolean test(Object value);
}
