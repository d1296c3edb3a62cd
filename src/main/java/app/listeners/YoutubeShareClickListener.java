/*
 * Handles two click actions by kind: kind 0 shares videoPath to a fixed app package. Any other
 * kind saves the image, through the folder picker on Android 10 and later, or through saveImage on
 * older versions once write permission is held.
 */
package app.listeners;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import albetra.core.MainActivity;

public final class YoutubeShareClickListener
        implements View.OnClickListener {

    public final int kind;
    public final MainActivity activity;

    public YoutubeShareClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                NetworkUtils.shareToApp(activity, activity.videoPath, "com.google.android.youtube");
                break;
            default:
                // Android 10+ picks a target folder through the document tree picker
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    // The picked folder returns to the activity under request code 109, separate
                    // from the 108 used when saving the video.
                    activity.startActivityForResult(intent, 109);
                } else if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    activity.saveImage();
                } else {
                    // Without the permission nothing is saved on this click. The request goes out
                    // with code 101, and its outcome arrives at the activity's permission result
                    // callback.
                    ActivityCompat.requestPermissions(activity, new String[]{ "android.permission.WRITE_EXTERNAL_STORAGE" }, 101);
                }
        }
    }
}
