/*
 * Handles two click actions chosen by kind: kind 0 hands the activity's videoPath to a share
 * helper along with a fixed app package, and any other kind renders the current layers into a PNG
 * and offers it through the system share sheet. The image goes from NetworkUtils.createBitmap into
 * a file in the app cache, then becomes a FileProvider content URI inside an ACTION_SEND intent.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import albetra.celebrities_famous_person_star.avatarsmaker.R;
import albetra.core.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class ImageShareClickListener
        implements View.OnClickListener {

    public final int kind;
    public final MainActivity activity;

    public ImageShareClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                NetworkUtils.shareToApp(activity, activity.videoPath, "com.instagram.android");
                break;
            default:
                // The layer list, screen width and height, and current orientation are all read at
                // click time and passed unchanged to createBitmap.
                ArrayList layers = activity.parts;
                int width = NetworkUtils.getScreenWidth();
                int height = NetworkUtils.getScreenHeight();
                int orientation = activity.getResources().getConfiguration().orientation;

                File folder = new File(activity.getCacheDir(), "shared");
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                // Every share reuses this file name, so each click overwrites the previous image
                // in cache/shared.
                File imageFile = new File(folder, "shared_files.png");
                Bitmap bitmap = NetworkUtils.createBitmap(activity, layers, width, height, orientation);

                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(imageFile);
                    // If the bitmap is null, compress throws NullPointerException. The catch below
                    // logs it, and no share starts.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    // The authority must match the one declared for the FileProvider in the
                    // manifest, or getUriForFile rejects the file.
                    Uri imageUri = FileProvider.getUriForFile(activity, "albetra.celebrities_famous_person_star.avatarsmaker.provider",
                                                    imageFile);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("image/png");
                    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text, activity.getString(R.string.app_tag),
                                                                                               activity.getString(R.string.developer_tag),
                                                                                               activity.getString(R.string.application_id)));
                    // Lets the receiving app read the content URI; without this grant the receiver
                    // cannot open the image.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } catch (IOException | NullPointerException e) {
                    e.printStackTrace();
                } finally {
                    // fos is null only if opening the file threw. Otherwise it is flushed and
                    // closed whether the write succeeded or failed.
                    if (fos != null) {
                        try {
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }
}
