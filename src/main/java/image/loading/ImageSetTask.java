/*
 * Main-thread step that puts ImageLoadTask's bitmap into the holder's view if the view is still
 * alive and the bitmap is not null.
 */
package image.loading;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class ImageSetTask implements Runnable {
    public final Bitmap bitmap;
    public final ImageHolder request;

    @Override
    public final void run() {
        ImageView imageView = request.imageViewRef.get();
        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    public ImageSetTask(ImageHolder request, Bitmap bitmap) {
        this.request = request;
        this.bitmap = bitmap;
    }
}
