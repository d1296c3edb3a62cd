/*
 * Mutable state shared by ImageLoadTask on a background thread and ImageSetTask on the main
 * thread: the cache key and parts to compose, the view for the result, and a canceled flag.
 */
package image.loading;

import android.content.Context;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import threading.BackgroundExecutor;
import threading.MainThreadHandler;

public final class ImageHolder {
   public WeakReference<Context> contextRef;
   public final MainThreadHandler mainHandler;
   public BitmapCache cache;
   public WeakReference<ImageView> imageViewRef;
   /**
    * Read once by ImageLoadTask before posting; ImageSetTask does not check it.
    */
   public boolean canceled = false;
   public ArrayList parts;
   public String key;

   public ImageHolder(BackgroundExecutor backgroundExecutor, MainThreadHandler mainThreadHandler) {
      this.mainHandler = mainThreadHandler;
   }
}
