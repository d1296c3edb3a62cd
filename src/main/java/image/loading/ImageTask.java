/*
 * Background work for ImageRequest.load. With kind 0 it takes the bitmap cached under the request
 * url, or loads it and then either scales it to a 200 by 200 square or trims its border of zero
 * pixels. It caches that result and posts a kind-0 DispatchTask to set it on the view. Any other
 * kind forwards the target to an ad library banner method.
 */
package image.loading;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import app.listeners.NetworkUtils;

public final class ImageTask implements Runnable {
    public final Object target;
    public final int kind;

    @Override
      public final void run() {
      switch (this.kind) {
         case 0:
            ImageRequest request = (ImageRequest)this.target;
            // The url is read once: a later load() on the same request must not move this
            // task's bitmap under its url.
            String url = request.url;
            Bitmap result = null;
            try {
               Bitmap cached = request.cache.get(url);
               if (cached == null) {
                  ImageView view = request.imageView.get();
                  Bitmap loaded;
                  // With the view collected there is no Context to load with, so loaded stays null
                  // and the result is null.
                  if (view != null) {
                     loaded = NetworkUtils.loadBitmap(view.getContext(), url, request.width, request.height, view.getContext().getResources().getConfiguration().orientation, true, true);
                  } else {
                     loaded = null;
                  }

                  if (loaded != null) {
                     // Square requests are stretched to exactly 200 by 200 without keeping aspect
                     // ratio; other bitmaps with a non-zero side get their zero-pixel border
                     // cropped.
                     if (request.square) {
                        cached = Bitmap.createScaledBitmap(loaded, 200, 200, true);
                     } else if (loaded.getWidth() > 0 || loaded.getHeight() > 0) {
                        try {
                           int right = loaded.getWidth();
                           int bottom = loaded.getHeight();
                           // Copies every pixel into one array of width times height ints; on a
                           // large bitmap this can throw OutOfMemoryError, which falls back to the
                           // untrimmed bitmap.
                           int[] pixels = new int[loaded.getWidth() * loaded.getHeight()];
                           loaded.getPixels(pixels, 0, loaded.getWidth(), 0, 0, loaded.getWidth(), loaded.getHeight());

                           // Leftmost column holding a non-zero pixel.
                           int left = 0;
                           leftScan:
                           while (true) {
                              if (left >= loaded.getWidth()) {
                                 // No column holds a non-zero pixel, so left resets to 0; top then
                                 // also ends at 0 and right and bottom keep the full size, so an
                                 // all-zero bitmap is copied whole.
                                 left = 0;
                                 break;
                              }
                              int y = 0;
                              while (true) {
                                 if (y >= loaded.getHeight()) {
                                    ++left;
                                    continue leftScan;
                                 }
                                 if (pixels[loaded.getWidth() * y + left] != 0) {
                                    break;
                                 }
                                 ++y;
                              }
                              break;
                           }

                           // Topmost row holding a non-zero pixel right of the left edge.
                           int top = 0;
                           topScan:
                           while (true) {
                              if (top >= loaded.getHeight()) {
                                 top = 0;
                                 break;
                              }
                              int x = left;
                              while (true) {
                                 if (x >= loaded.getWidth()) {
                                    ++top;
                                    continue topScan;
                                 }
                                 if (pixels[loaded.getWidth() * top + x] != 0) {
                                    break;
                                 }
                                 ++x;
                              }
                              break;
                           }

                           // Rightmost column holding a non-zero pixel.
                           int column = loaded.getWidth();
                           rightScan:
                           while (--column >= left) {
                              int y = loaded.getHeight();
                              do {
                                 // Rows above top hold only zero pixels, since the top scan found
                                 // none from left onward and columns before left are empty.
                                 if (--y < top) {
                                    continue rightScan;
                                 }
                              } while (pixels[loaded.getWidth() * y + column] == 0);
                              right = column + 1;
                              break;
                           }

                           // Bottommost row holding a non-zero pixel.
                           int row = loaded.getHeight();
                           bottomScan:
                           while (--row >= top) {
                              int x = loaded.getWidth();
                              do {
                                 // Columns before left are skipped as they hold only zero pixels.
                                 if (--x < left) {
                                    continue bottomScan;
                                 }
                              } while (pixels[loaded.getWidth() * row + x] == 0);
                              bottom = row + 1;
                              break;
                           }

                           // right and bottom are exclusive. Example: in a 10 by 10 bitmap whose
                           // non-zero pixels lie in columns 2 to 5 and rows 3 to 7, left is 2, top
                           // 3, right 6 and bottom 8, so the copy starts at (2, 3) and is 4 wide
                           // and 5 tall.
                           cached = Bitmap.createBitmap(loaded, left, top, right - left, bottom - top);
                        } catch (IllegalArgumentException e) {
                           cached = null;
                        } catch (OutOfMemoryError e) {
                           cached = null;
                        }

                        // A failed crop falls back to the loaded bitmap as is.
                        if (cached == null) {
                           cached = loaded;
                        }
                     }

                     if (cached != null) {
                        // The source is recycled only when a new bitmap replaced it; recycling the
                        // returned one would make it unusable.
                        if (cached != loaded) {
                           loaded.recycle();
                        }

                        LruCache cache = request.cache;
                        // Keeps an entry another task stored for this url meanwhile; this task
                        // still returns its own bitmap.
                        if ((Bitmap) cache.get(url) == null) {
                           cache.put(url, cached);
                        }

                        result = cached;
                     }
                  } else {
                     // Reached when loading produced nothing; cached is still null here, so the
                     // result is null.
                     result = cached;
                  }
               } else {
                  result = cached;
               }
            } catch (OutOfMemoryError e) {
            }

            // An OutOfMemoryError above leaves result null, which is still posted; DispatchTask
            // then leaves the view as it was.
            if (!request.canceled) {
               request.handler.handler.post(new DispatchTask(request, 0, result));
            }
            return;
         default:
            com.yandex.mobile.ads.banner.d.e((com.yandex.mobile.ads.banner.d) this.target);
      }
   }

   public ImageTask(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }
}
