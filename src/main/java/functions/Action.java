package functions;

/**
 * An action without arguments, run by the merged listeners' foreign branches.
 */
public interface Action {
    void invoke();
}
