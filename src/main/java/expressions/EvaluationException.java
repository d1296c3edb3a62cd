package expressions;

/**
 * Thrown when an expression cannot be evaluated.
 */
public class EvaluationException extends RuntimeException {
    public EvaluationException(String message) {
        super(message);
    }
}
