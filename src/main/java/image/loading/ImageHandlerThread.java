/*
 * Background thread that loads bitmaps for keyed requests. Callers put a key-to-request entry in
 * pending and send message 0 carrying the key to handler. MessageCallback then takes the bitmap
 * from cache or loads it on this thread. A DeliverTask posted to uiHandler delivers it only if the
 * entry is unchanged.
 */
package image.loading;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.listeners.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public final class ImageHandlerThread <T> extends HandlerThread {
   public final WeakReference<Context> contextRef;

   /**
    * Null until onLooperPrepared runs on the started thread, so messages can be sent only after
    * that.
    */
   public Handler handler;
   public final ConcurrentHashMap<T, ImageHandlerThread.ImageRequestKey> pending;
    public ResultListener<T> listener;
    public final BitmapCache cache;
    public final Handler uiHandler;

   @Override
   public final void onLooperPrepared() {
       // Handler(Callback) binds to the current thread's looper, which here is this thread's.
       handler = new Handler(new ImageHandlerThread.MessageCallback());
   }

   public ImageHandlerThread(Context context, Handler uiHandler, BitmapCache cache, int imageWidth, int imageHeight) {
      super("ImageHandlerThread");
      pending = new ConcurrentHashMap();
      this.uiHandler = uiHandler;
      this.cache = cache;
      // Weak, so the thread does not keep the Context alive; once it is collected, a cache miss
      // delivers a null bitmap.
      contextRef = new WeakReference<>(context);
   }

   public static final class ImageRequestKey {
      public String name;
   }

   public interface ResultListener <T> {

   }

   public final class MessageCallback implements Handler.Callback {
      @Override
      public final boolean handleMessage(Message message) {
         if (message.what == 0) {
            Object obj = message.obj;
            ImageHandlerThread<T> thread = ImageHandlerThread.this;
            if (thread == null) {
               throw null;
            }
            try {
               ImageRequestKey imageKey = thread.pending.get(obj);
               // No entry means the request was already delivered or never registered, so nothing
               // is posted.
               if (imageKey != null) {
                  Bitmap bitmap = thread.cache.get(imageKey.name);
                  if (bitmap == null) {
                     Context context = thread.contextRef.get();
                     if (context != null) {
                        bitmap = NetworkUtils.loadBitmap(context, imageKey.name, 800, 800, context.getResources().getConfiguration().orientation, true, true);
                     }
                  }
                  // An OutOfMemoryError while loading skips this post, leaving the pending entry
                  // in place and the holder without an image.
                  thread.uiHandler.post(new DeliverTask(thread, obj, imageKey, bitmap));
               }
            } catch (OutOfMemoryError e) {
            }
         }
         return true;
      }
   }
}
