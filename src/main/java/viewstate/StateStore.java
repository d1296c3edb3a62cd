package viewstate;

/**
 * Holds the current ViewState; update replaces it.
 */
public class StateStore {
    public ViewState state;

    public void update(ViewState state) {
        this.state = state;
    }
}
