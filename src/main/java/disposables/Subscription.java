package disposables;

/**
 * A subscription; NONE is the one with nothing to cancel.
 */
public interface Subscription {
    Subscription NONE = new Subscription() {
    };
}
