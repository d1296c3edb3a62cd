package viewstate;

/**
 * A view backed by a StateStore (PanelClickListener, default kind).
 */
public class StateView {
    public StateStore store;
}
