package validation;

import java.util.List;

/**
 * Tells whether a list is valid.
 */
public interface ListValidator {
    boolean isValid(List list);
}
