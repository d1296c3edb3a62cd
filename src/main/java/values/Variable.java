package values;

/**
 * A named value (read by MainMenuHandler.get).
 */
public class Variable {
    public Object value;

    public Object getValue() {
        return value;
    }
}
