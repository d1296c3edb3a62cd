/*
 * Composes an avatar by drawing each part's bitmap, in list order, onto one canvas, so later parts
 * cover earlier ones. Bitmaps come from data.bitmapCache under the key "main" plus the image name.
 * On a miss they are decoded from the cache dir or the "saved images" folder, or loaded through
 * NetworkUtils.loadBitmap, and then put into the cache. A part's color is applied either by
 * colorizing a cropped base image or through a LightingColorFilter on the paint.
 */
package app.listeners;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.util.LruCache;
import android.util.SparseArray;

import albetra.core.RenderState;
import albetra.core.RenderResultTask;
import albetra.core.model.ImagePart;

import java.io.File;
import java.util.Iterator;

/**
 * Draws the parts of one RenderState onto a square bitmap and always posts a RenderResultTask
 * through the request's main handler. The result is null when the context is gone, memory runs out
 * or the request was cancelled.
 */
public final class AvatarRenderTask implements Runnable {
    public final RenderState renderState;

    public AvatarRenderTask(RenderState data) {
        this.renderState = data;
    }

    @Override
    public final void run() {
        RenderState data = this.renderState;
        // When contextRef yields null, the whole drawing block is skipped.
        final Context context = data.contextRef.get();
        Bitmap resultBitmap = null;
        if (context != null) {
            try {
                // The side is portraitSize in portrait and landscapeSize otherwise.
                // Width always equals height.
                resultBitmap = Bitmap.createBitmap(data.orientation == Configuration.ORIENTATION_PORTRAIT ? data.portraitSize : data.landscapeSize, data.orientation == Configuration.ORIENTATION_PORTRAIT ? data.portraitSize : data.landscapeSize, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(resultBitmap);
                Iterator iterator = data.parts.iterator();
                while (iterator.hasNext()) {
                    ImagePart part = (ImagePart) iterator.next();
                    try {
                        // Parts without an image name add no layer.
                        if (part.getImageName() == null) {
                            continue;
                        }

                        // The key is "main" prefixed to the name, e.g. part "x.png" is looked up
                        // as "mainx.png".
                        Bitmap bitmap = data.bitmapCache.get("main" + part.getImageName());
                        if (bitmap == null) {
                            // The cropped image is read from the cache dir; if that file is
                            // missing, "1.1.png" is loaded through NetworkUtils.loadBitmap
                            // instead.
                            if (part.getImageName().equals("croppedimage")) {
                                File cache = new File(context.getCacheDir(), "croppedimage");
                                if (cache.exists()) {
                                    bitmap = BitmapFactory.decodeFile(cache.getAbsolutePath());
                                    if (bitmap != null) {
                                        // Decoded files are scaled with filtering to the square
                                        // side chosen by orientation, so they match the canvas
                                        // size.
                                        bitmap = Bitmap.createScaledBitmap(bitmap, data.orientation == Configuration.ORIENTATION_PORTRAIT ? data.portraitSize : data.landscapeSize, data.orientation == Configuration.ORIENTATION_PORTRAIT ? data.portraitSize : data.landscapeSize, true);
                                    }
                                } else {
                                    bitmap = NetworkUtils.loadBitmap(context, "1.1.png", data.portraitSize, data.landscapeSize, data.orientation, false, false);
                                }
                            } else if (part.getImageName().contains("saved")) {
                                File savedImages = new File(context.getFilesDir(), "saved images");
                                if (savedImages.exists()) {
                                    File savedImage = new File(savedImages, part.getImageName());
                                    if (savedImage.exists()) {
                                        bitmap = BitmapFactory.decodeFile(savedImage.getAbsolutePath());
                                        if (bitmap != null) {
                                            bitmap = Bitmap.createScaledBitmap(bitmap, data.orientation == Configuration.ORIENTATION_PORTRAIT ? data.portraitSize : data.landscapeSize, data.orientation == Configuration.ORIENTATION_PORTRAIT ? data.portraitSize : data.landscapeSize, true);
                                        }
                                    } else {
                                        bitmap = NetworkUtils.loadBitmap(context, "1.1.png", data.portraitSize, data.landscapeSize, data.orientation, false, false);
                                    }
                                } else {
                                    bitmap = NetworkUtils.loadBitmap(context, "1.1.png", data.portraitSize, data.landscapeSize, data.orientation, false, false);
                                }
                            } else {
                                bitmap = NetworkUtils.loadBitmap(context, part.getImageName(), data.portraitSize, data.landscapeSize, data.orientation, false, false);
                            }

                            if (bitmap != null) {
                                LruCache lruCache = data.bitmapCache;
                                // If the key already holds a bitmap, that entry is kept and the
                                // bitmap loaded here is only drawn.
                                if (lruCache.get("main" + part.getImageName()) == null) {
                                    lruCache.put("main" + part.getImageName(), bitmap);
                                }
                            }
                        }

                        if (bitmap != null) {
                            SparseArray<Object> loadImageSparseArrayFromBitmap = new SparseArray<>();
                            Paint paint = new Paint();

                            // With color -1 no tint is applied and the bitmap is drawn as loaded.
                            if (part.getColor() != -1) {
                                boolean isBase = false;
                                if (!part.getImageName().contains("saved")) {
                                    try {
                                        int baseImageInt = BaseImages.ids[0];
                                        // The number before the first dot is compared with
                                        // BaseImages.ids[0], e.g. "12.png" gives 12. A name with
                                        // no dot makes substring throw
                                        // StringIndexOutOfBoundsException, which is caught and
                                        // leaves isBase false.
                                        isBase = baseImageInt == Integer.parseInt(part.getImageName().substring(0, part.getImageName().indexOf(".")));
                                    } catch (StringIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (isBase) {
                                    // cropBitmap returns the cropped bitmap at key 0 and its x,y
                                    // offset as int[] at key 1; only the cropped bitmap is
                                    // colorized, and it is drawn back at that offset below.
                                    loadImageSparseArrayFromBitmap = NetworkUtils.cropBitmap(bitmap);
                                    bitmap = BitmapColorizer.colorize((Bitmap) loadImageSparseArrayFromBitmap.get(0), part.getColor());
                                } else {
                                    // Other tinted layers have their RGB channels multiplied by
                                    // the part color.
                                    paint.setColorFilter(new LightingColorFilter(part.getColor(), 1));
                                }
                            }

                            // Only the base-image path fills the array, so only that layer is
                            // drawn at an offset; all others start at 0,0.
                            if (loadImageSparseArrayFromBitmap.size() > 0) {
                                int[] offsetXY = (int[]) loadImageSparseArrayFromBitmap.get(1);
                                canvas.drawBitmap(bitmap, offsetXY[0], offsetXY[1], paint);
                            } else {
                                canvas.drawBitmap(bitmap, 0, 0, paint);
                            }
                        }
                    } catch (OutOfMemoryError e) {
                        // stop drawing but keep the layers drawn so far
                        break;
                    }
                }
            } catch (OutOfMemoryError e) {
                // An out-of-memory error outside a single layer, such as while creating the canvas
                // bitmap, drops the whole result.
                resultBitmap = null;
            }

            // Cancellation is checked only after drawing, so a cancelled request still does the
            // work but posts null.
            if (data.cancelled) {
                resultBitmap = null;
            }
        }
        RenderResultTask runnable = new RenderResultTask(data, resultBitmap);
        // RenderResultTask runs on the main handler's thread, so the bitmap is handed over there.
        data.mainHandler.handler.post(runnable);
    }
}
