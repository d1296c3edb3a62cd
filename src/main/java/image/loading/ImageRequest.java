package image.loading;

import android.widget.ImageView;

import java.lang.ref.WeakReference;

import threading.BackgroundExecutor;
import threading.MainThreadHandler;

public final class ImageRequest {
  public boolean canceled = false;
   public WeakReference<ImageView> imageView;
   public String url;
   public BitmapCache cache;

   public final BackgroundExecutor executor;

   public final MainThreadHandler handler;
   public boolean square;
   public int width = 0;
   public int height = 0;
  public ImageRequest(BackgroundExecutor executor, MainThreadHandler handler) {
      this.executor = executor;
     this.handler = handler;
  }

   /**
    * Each call overwrites all fields and queues a new ImageTask. Tasks already running read this
    * same object, so they see the new values, all but the url they read when they started.
    */
   public final void load(String url, ImageView view, BitmapCache cache, boolean square, int width, int height) {
      this.imageView = new WeakReference(view);
      this.square = square;
      this.url = url;
      this.cache = cache;
      this.height = height;
      this.width = width;
      this.executor.executor.execute(new ImageTask(0, this));
   }
}
