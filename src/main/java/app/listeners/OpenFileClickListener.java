/*
 * Opens a saved image file in an external viewer when clicked. It builds a content URI through
 * FileProvider on API 24 and up and a file URI below that. cant_open_file is shown when no app can
 * handle the view intent.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import albetra.celebrities_famous_person_star.avatarsmaker.R;
import albetra.core.MainActivity;

import java.io.File;

public final class OpenFileClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final String filePath;

    public OpenFileClickListener(final MainActivity activity, final String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public final void onClick(View view) {
        File file = new File(filePath);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24, handing a file URI to another app throws FileUriExposedException. The
            // file must lie in a path the provider shares, or getUriForFile throws
            // IllegalArgumentException.
            uri = FileProvider.getUriForFile(activity, "albetra.celebrities_famous_person_star.avatarsmaker.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.cant_open_file, Toast.LENGTH_LONG).show();
        }
    }
}
