package viewstate;

import functions.Action;

/**
 * A view whose click runs onAction (ActionClickListener2, default kind).
 */
public class ActionView {
    public Action onAction;
}
