package image.loading;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The app's one memory cache of bitmaps, keyed by name and sized in bytes: the least recently used
 * bitmaps go once the total passes maxBytes.
 */
public final class BitmapCache extends LruCache<String, Bitmap> {

   public BitmapCache(int maxBytes) {
      super(maxBytes);
   }

   @Override
   protected int sizeOf(String key, Bitmap bitmap) {
      return bitmap.getByteCount();
   }
}
