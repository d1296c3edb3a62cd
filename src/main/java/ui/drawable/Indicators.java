/*
 * Static helpers: a linear step and the display name of an indicator type code.
 */
package ui.drawable;

public final class Indicators {
    /**
     * Returns offset plus amount times the span: lerp(2, 6, 0.5, 1) is 4 times 0.5 plus 1, giving
     * 3.
     */
    public static float lerp(float from, float to, float amount, float offset) {
        return ((to - from) * amount) + offset;
    }
    public static String indicatorName(int type){

        if (type == 1) return "SCALE";
        if (type == 2) return "WORM";
        if (type == 3) return "SLIDER";
        // Any other code yields the string "null", not a null reference.
        return "null";

    }
}
