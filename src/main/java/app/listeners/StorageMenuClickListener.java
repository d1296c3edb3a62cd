/*
 * Handles three click actions by kind: kind 0 saves videoPath to storage, kind 1 resets the avatar
 * to default parts and redraws it, and any other kind opens a popup menu for a MenuButton. Saving
 * uses the folder picker on Android 10 and later, and the write-permission path below that.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import albetra.core.MainActivity;

import menus.MenuButton;

public final class StorageMenuClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public StorageMenuClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity) target;

                // Android 10+ picks a target folder through the document tree picker
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Intent storageFolderIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    // Asks for a persistable grant so the chosen folder can be kept beyond this
                    // session. The picker's result returns to the activity under request code 108.
                    storageFolderIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    try {
                        activity.startActivityForResult(storageFolderIntent, 108);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Below Android 10, the video is saved at once if write permission is held.
                    // Otherwise the permission is requested with code 102, and nothing is saved on
                    // this click.
                    if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                        NetworkUtils.saveToStorage(activity, activity.videoPath);
                    } else {
                        ActivityCompat.requestPermissions(activity, new String[]{ "android.permission.WRITE_EXTERNAL_STORAGE" }, 102);
                    }
                }
                break;
            }
            case 1: {
                MainActivity activity = (MainActivity) target;

                activity.buildDefaultParts();

                activity.renderAvatar();
                break;
            }
            default: {
                MenuButton menuButton = (MenuButton) target;

                // The popup is anchored to the clicked view and aligned to its bottom left.
                PopupMenu popup = new PopupMenu(v.getContext(), v, Gravity.BOTTOM | Gravity.LEFT);
                // onPrepareMenu receives the popup before it is shown, and menuListener is read
                // again after show. Each read is null-checked, so a listener cleared or replaced
                // inside onPrepareMenu is respected.
                MenuButton.Listener listener = menuButton.menuListener;
                if (listener != null) {
                    listener.onPrepareMenu(popup);
                }
                popup.show();
                MenuButton.Listener shownListener = menuButton.menuListener;
                if (shownListener != null) {
                    shownListener.onMenuShown();
                }
            }
        }
    }
}
