/*
 * Runs on the UI handler to hand a bitmap loaded by ImageHandlerThread to its view holder, but
 * only if the request it was loaded for is still the pending one for that key. When a newer
 * request has replaced it for the same holder, this result is stale and is dropped.
 */
package image.loading;

import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import albetra.core.MainActivity;
import albetra.core.ImageCellAdapter;

import app.listeners.ValidationPredicate;

import java.util.concurrent.ConcurrentHashMap;

public final class DeliverTask implements Runnable {
   public final Object key;
   public final Bitmap bitmap;
   public final ImageHandlerThread.ImageRequestKey request;
   public final ImageHandlerThread owner;

   @Override
   public final void run() {
      ConcurrentHashMap pending = this.owner.pending;
      Object key = this.key;
      // ImageRequestKey does not override equals, so this is an identity check: the key must still
      // map to the very object this task was created with.
      if (pending.get(key) != null && ((ImageHandlerThread.ImageRequestKey)this.owner.pending.get(key)).equals(this.request)) {
         // Removed before delivery, so a second task for the same request finds nothing pending.
         this.owner.pending.remove(key);
         ImageHandlerThread.ResultListener listener = this.owner.listener;
         if (listener != null) {
            ImageHandlerThread.ImageRequestKey request = this.request;
            ValidationPredicate predicate = (ValidationPredicate)listener;
            request.getClass();
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder)key;
            predicate.getClass();
            int selectedIndex = MainActivity.DEFAULT_ACTION;
            // The bitmap is applied only to the holder at absolute adapter position 0, and only if
            // it is an ItemHolder or CategoryHolder.
            if (holder.getAbsoluteAdapterPosition() == 0) {
               Bitmap bitmap = this.bitmap;
               if (holder instanceof ImageCellAdapter.ItemHolder) {
                  ((ImageCellAdapter.ItemHolder)holder).image.setImageBitmap(bitmap);
                  return;
               }

               if (holder instanceof ImageCellAdapter.CategoryHolder) {
                  ((ImageCellAdapter.CategoryHolder)holder).image.setImageBitmap(bitmap);
                  return;
               }
            }
         }
      }

   }

   public DeliverTask(ImageHandlerThread owner, Object key, ImageHandlerThread.ImageRequestKey request, Bitmap bitmap) {
      this.owner = owner;
      this.key = key;
      this.request = request;
      this.bitmap = bitmap;
   }
}
