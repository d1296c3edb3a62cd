package callbacks;

/**
 * A callback taking one value.
 */
public interface Callback {
    void invoke(Object value);
}
