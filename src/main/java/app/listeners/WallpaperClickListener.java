/*
 * Handles two click actions by kind: kind 0 shares videoPath to a fixed app package, and any other
 * kind renders the current parts to cache/wallpaper.png and opens CropImageActivity on it with a
 * fixed 16:9 ratio. A failure at any step (creating the file, rendering the bitmap or writing the
 * PNG) shows the wallpaper_was_not_set toast and stops before the crop screen opens. The crop
 * result returns to the activity under request code 203.
 */
package app.listeners;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import albetra.celebrities_famous_person_star.avatarsmaker.R;
import albetra.core.MainActivity;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class WallpaperClickListener implements View.OnClickListener {

    public final int kind;
    public final MainActivity activity;

    public WallpaperClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                NetworkUtils.shareToApp(activity, activity.videoPath, "com.zhiliaoapp.musically");
                break;
            default: {
                // One fixed cache file is reused, so each click overwrites the previously rendered
                // image.
                File file = new File(activity.getCacheDir(), "wallpaper.png");
                if (!file.exists()) {
                    try {
                        // createNewFile returns false if the file already exists by now. That case
                        // counts as a failure and ends the click with the toast.
                        if (!file.createNewFile()) {
                            Toast.makeText(activity.getApplicationContext(), R.string.wallpaper_was_not_set, Toast.LENGTH_LONG).show();
                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(activity.getApplicationContext(), R.string.wallpaper_was_not_set, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Rendered from the same inputs the image share uses: the parts list, the screen
                // width and height, and the current orientation.
                Bitmap bitmap = NetworkUtils.createBitmap(activity, activity.parts, NetworkUtils.getScreenWidth(),
                        NetworkUtils.getScreenHeight(), activity.getResources().getConfiguration().orientation);
                // A null bitmap stops here with the toast, so the write below only runs with a
                // real image.
                if (bitmap == null) {
                    Toast.makeText(activity, R.string.wallpaper_was_not_set, Toast.LENGTH_LONG).show();
                } else {
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(file);
                        // Quality 100 is ignored for PNG. A write failure ends the flow with a
                        // message; no crop starts on a stale file.
                        if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                            throw new IOException("wallpaper.png not written");
                        }
                    } catch (IOException | NullPointerException e) {
                        e.printStackTrace();
                        Toast.makeText(activity, R.string.wallpaper_was_not_set, Toast.LENGTH_LONG).show();
                        // Returning from inside the catch still runs the finally block, so the
                        // stream is closed before the method exits.
                        return;
                    } finally {
                        if (fos != null) {
                            try {
                                fos.flush();
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Let the user crop the rendered image to a 16:9 wallpaper
                    int orientation = activity.getResources().getConfiguration().orientation;
                    // A plain file URI to the cache file is passed, not a content URI.
                    Uri uri = Uri.fromFile(file);
                    CropImageOptions options = new CropImageOptions();
                    options.aspectRatioX = 16;
                    options.aspectRatioY = 9;
                    // Locks the crop box to the 16:9 ratio, so the user can resize it but cannot
                    // change its shape.
                    options.fixAspectRatio = true;
                    // The requested width is the screen width in portrait and the screen height
                    // otherwise, e.g. 1080 on a 1080x1920 portrait screen.
                    int requestWidth = orientation == Configuration.ORIENTATION_PORTRAIT ? NetworkUtils.getScreenWidth() : NetworkUtils.getScreenHeight();
                    int requestHeight = orientation == Configuration.ORIENTATION_PORTRAIT ? NetworkUtils.getScreenWidth() : NetworkUtils.getScreenHeight();
                    options.outputRequestWidth = requestWidth;
                    options.outputRequestHeight = requestHeight;
                    options.validate();
                    options.validate();
                    Intent intent = new Intent();
                    intent.setClass(activity, CropImageActivity.class);
                    Bundle bundle = new Bundle();
                    // The source URI and the options travel inside one Bundle, stored under
                    // CROP_IMAGE_EXTRA_BUNDLE on the intent.
                    bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", uri);
                    bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
                    intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
                    activity.startActivityForResult(intent, 203);
                }
            }
        }
    }
}
