package actions;

import functions.Action;

/**
 * Holds the action that ActionClickListener runs for its default kind.
 */
public class ActionHolder {
    public Action onAction;
}
