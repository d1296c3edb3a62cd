package viewstate;

/**
 * A view state with one flag; withFlag gives a copy with the flag set.
 */
public class ViewState {
    public boolean flag;

    public static ViewState withFlag(ViewState state, boolean flag, int first, int second, Object third,
            Object fourth, int mask) {
        ViewState copy = new ViewState();
        copy.flag = flag;
        return copy;
    }
}
