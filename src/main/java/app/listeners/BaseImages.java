package app.listeners;

/**
 * Layers whose parts are colourized (hue and saturation replaced) rather than multiplied by their
 * colour. Layer 3, the first group after the background's, is the avatar's base.
 */
public final class BaseImages {
    public static final int[] ids = {3};
}
