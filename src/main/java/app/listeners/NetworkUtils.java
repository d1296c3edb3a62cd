package app.listeners;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import albetra.celebrities_famous_person_star.avatarsmaker.R;
import albetra.core.model.ImagePart;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

/**
 * The app's helpers: screen size, network and store checks, loading the part images from the
 * assets and drawing an avatar's layers into one bitmap, and handing a recorded video on.
 */
public final class NetworkUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * The largest power of 2 that still decodes the image at least reqWidth x reqHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int halfWidth = options.outWidth / 2;
        int halfHeight = options.outHeight / 2;
        while (halfWidth / inSampleSize >= reqWidth && halfHeight / inSampleSize >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Loads a part image of the catalog from the assets. Its side is portraitSize when orientation
     * is 1 and landscapeSize otherwise. With subsample the image is decoded at a power-of-2
     * fraction no smaller than that side; with keepSampledSize the decoded image is returned as it
     * is, otherwise it is scaled to exactly side x side, so that layers drawn at 0, 0 line up.
     * Null when the image cannot be read.
     */
    public static Bitmap loadBitmap(Context context, String name, int portraitSize, int landscapeSize,
                                    int orientation, boolean subsample, boolean keepSampledSize) {
        int side = orientation == Configuration.ORIENTATION_PORTRAIT ? portraitSize : landscapeSize;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            if (subsample) {
                options.inJustDecodeBounds = true;
                InputStream bounds = context.getAssets().open(name);
                BitmapFactory.decodeStream(bounds, null, options);
                bounds.close();
                options.inSampleSize = calculateInSampleSize(options, side, side);
                options.inJustDecodeBounds = false;
            }
            InputStream in = context.getAssets().open(name);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap != null && !keepSampledSize) {
                bitmap = Bitmap.createScaledBitmap(bitmap, side, side, true);
            }
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Cuts the bitmap down to the box around its non-transparent pixels. Entry 0 is the cut
     * bitmap, entry 1 its {x, y} offset in the source. A fully transparent bitmap is kept whole.
     */
    public static SparseArray<Object> cropBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width;
        int top = height;
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Color.alpha(pixels[y * width + x]) != 0) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        SparseArray<Object> result = new SparseArray<>();
        if (right < 0) {
            result.put(0, bitmap);
            result.put(1, new int[]{0, 0});
        } else {
            result.put(0, Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1));
            result.put(1, new int[]{left, top});
        }
        return result;
    }

    /**
     * Draws the parts, in list order, onto one square bitmap whose side is portraitSize when
     * orientation is 1 and landscapeSize otherwise, as AvatarRenderTask does, but at once and
     * without the cache. Null when memory runs out.
     */
    public static Bitmap createBitmap(Context context, List<ImagePart> parts, int portraitSize, int landscapeSize,
                                      int orientation) {
        int side = orientation == Configuration.ORIENTATION_PORTRAIT ? portraitSize : landscapeSize;
        try {
            Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            for (ImagePart part : parts) {
                String name = part.getImageName();
                if (name == null) {
                    continue;
                }
                // The picture background is read from the cache dir, a gallery slot's copy of it
                // from "saved images"; either falls back to 1.1.png when its file is gone.
                File file = null;
                if (name.equals("croppedimage")) {
                    file = new File(context.getCacheDir(), name);
                } else if (name.contains("saved")) {
                    file = new File(new File(context.getFilesDir(), "saved images"), name);
                }
                Bitmap bitmap;
                if (file == null) {
                    bitmap = loadBitmap(context, name, portraitSize, landscapeSize, orientation, false, false);
                } else if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bitmap != null) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, side, side, true);
                    }
                } else {
                    bitmap = loadBitmap(context, "1.1.png", portraitSize, landscapeSize, orientation, false, false);
                }
                if (bitmap == null) {
                    continue;
                }

                // -1 is untinted. A base layer is cut to its pixels, colourized and drawn at its
                // offset; any other layer has its channels multiplied by the colour.
                Paint paint = new Paint();
                int[] offset = {0, 0};
                if (part.getColor() != -1) {
                    int dot = name.indexOf(".");
                    if (!name.contains("saved") && dot > 0
                            && Integer.parseInt(name.substring(0, dot)) == BaseImages.ids[0]) {
                        SparseArray<Object> cropped = cropBitmap(bitmap);
                        bitmap = BitmapColorizer.colorize((Bitmap) cropped.get(0), part.getColor());
                        offset = (int[]) cropped.get(1);
                    } else {
                        paint.setColorFilter(new LightingColorFilter(part.getColor(), 1));
                    }
                }
                canvas.drawBitmap(bitmap, offset[0], offset[1], paint);
            }
            return result;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Opens the app's page in the store app, or in the browser when no store app is there.
     */
    public static void openStorePage(Context context) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(context, R.string.error_browser, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The app is rated on its store page.
     */
    public static void showRateDialog(Activity activity) {
        openStorePage(activity);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The country of the mobile network, or of the locale without one, is Russia.
     */
    public static boolean isRussianRegion(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = manager != null ? manager.getNetworkCountryIso() : null;
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return "ru".equalsIgnoreCase(country);
    }

    /**
     * Both exit dialogs lead to the store, so they are offered only online.
     */
    public static boolean shouldShowExitDialogs(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * Sends the video at path to the app with that package name.
     */
    public static void shareToApp(Activity activity, String path, String packageName) {
        Uri uri = FileProvider.getUriForFile(activity,
                "albetra.celebrities_famous_person_star.avatarsmaker.provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/mp4");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Below Android 10: copies the video at path into "Avatar Creator Factory" on external
     * storage, where MainActivity.saveImage puts the pictures, and scans it into the media store.
     */
    public static void saveToStorage(Activity activity, String path) {
        File dir = new File(Environment.getExternalStorageDirectory(), "Avatar Creator Factory");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, new File(path).getName());
        try {
            copy(path, new FileOutputStream(file));
            MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
            Toast.makeText(activity, R.string.file_saved_successfully, Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.error_save_file, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies the video at path into the folder picked through the document tree picker, whose
     * uri the result data holds.
     */
    public static void copyPickedFile(Activity activity, Intent data, String path) {
        DocumentFile file = DocumentFile.fromTreeUri(activity, data.getData())
                .createFile("video/mp4", new File(path).getName());
        if (file == null) {
            Toast.makeText(activity, R.string.error_save_file, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            copy(path, activity.getContentResolver().openOutputStream(file.getUri()));
            Toast.makeText(activity, R.string.file_saved_successfully, Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.error_save_file, Toast.LENGTH_LONG).show();
        }
    }

    private static void copy(String path, OutputStream out) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
