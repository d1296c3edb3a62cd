package f8;

/**
 * Outcome of a call; a Failure holds the error it ended with.
 */
public final class Result {

    public static final class Failure {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }
}
