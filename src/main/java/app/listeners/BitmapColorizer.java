package app.listeners;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Colourizes a bitmap: every pixel takes the hue and saturation of the colour and keeps its own
 * brightness and alpha, so shading survives the new colour.
 */
public final class BitmapColorizer {
    public static Bitmap colorize(Bitmap source, int color) {
        float[] target = new float[3];
        Color.colorToHSV(color, target);
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        float[] hsv = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            Color.colorToHSV(pixel, hsv);
            hsv[0] = target[0];
            hsv[1] = target[1];
            pixels[i] = Color.HSVToColor(Color.alpha(pixel), hsv);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
