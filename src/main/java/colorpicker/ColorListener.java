package colorpicker;

/**
 * Receives the colour picked on the colour picker; fromUser is false for a colour the picker set
 * by itself.
 */
public interface ColorListener {
    void onColorResult(int color, boolean fromUser);
}
