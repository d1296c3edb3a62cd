package runtime;

/**
 * Base of function objects kept by a SubscriptionHandle.
 */
public abstract class FunctionBase {
}
