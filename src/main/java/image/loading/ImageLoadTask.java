/*
 * Background task that takes the bitmap cached under the holder's key, or composes it from the
 * holder's parts and caches it, then posts an ImageSetTask to the main thread.
 */
package image.loading;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.util.TypedValue;

import app.listeners.NetworkUtils;

public final class ImageLoadTask implements Runnable {
    public final ImageHolder request;

    @Override
    public final void run() {
        // cache, key, parts and contextRef must be set on the holder before this runs.
        Bitmap bitmap = request.cache.get(request.key);
        Context context = request.contextRef.get();
        if (context != null && bitmap == null) {
            // Both sides are 160 dp converted to pixels; at density 2.0 that is
            // 320x320.
            Bitmap newBitmap = NetworkUtils.createBitmap(context, request.parts, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160.0f, context.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160.0f, context.getResources().getDisplayMetrics()), context.getResources().getConfiguration().orientation);
            if (newBitmap != null) {
                LruCache cache = request.cache;
                String key = request.key;
                // Stores only if the key is still absent, keeping any bitmap another task cached
                // meanwhile, though this task still delivers its own.
                if ((Bitmap) cache.get(key) == null) {
                    cache.put(key, newBitmap);
                }
                bitmap = newBitmap;
            }
        }
        // A null bitmap is still posted; ImageSetTask ignores it.
        if (!request.canceled) {
            request.mainHandler.handler.post(new ImageSetTask(request, bitmap));
        }
    }

    public ImageLoadTask(ImageHolder request) {
        this.request = request;
    }
}
