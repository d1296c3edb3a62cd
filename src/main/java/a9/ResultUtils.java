package a9;

import f8.Result;

/**
 * Builds failed results.
 */
public final class ResultUtils {

    public static Object createFailure(Throwable exception) {
        return new Result.Failure(exception);
    }
}
