package variables;

import java.util.List;

import disposables.Subscription;
import runtime.FunctionBase;

/**
 * The subscription of a callback kept in a list of waiting callbacks.
 */
public class SubscriptionHandle implements Subscription {
    public final List list;
    public final FunctionBase callback;
    public final int kind;

    public SubscriptionHandle(List list, FunctionBase callback, int kind) {
        this.list = list;
        this.callback = callback;
        this.kind = kind;
    }
}
