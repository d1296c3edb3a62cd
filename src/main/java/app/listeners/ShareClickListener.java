/*
 * Dispatches clicks by kind: kind 0 shares videoPath to a fixed app package, and kind 1 calls
 * showPurchases on the activity. Any other kind clears the locked-item rating preference and
 * dismisses an AlertDialog.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import albetra.core.MainActivity;

public final class ShareClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ShareClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                NetworkUtils.shareToApp(activity, activity.videoPath, "com.facebook.katana");
                break;
            }
            case 1: {
                MainActivity activity = (MainActivity) target;
                activity.showPurchases();
                break;
            }
            default: {
                AlertDialog dialog = (AlertDialog) target;
                // The read defaults to true, so a missing key is also written as false. Afterwards
                // the preference is false in every case, and the dialog is dismissed either way.
                if (PrefsHolder.prefs.getBoolean("PREF_LOCKED_ITEM_RATING", true)) {
                    PrefsHolder.prefs.putBoolean("PREF_LOCKED_ITEM_RATING", false);
                }

                dialog.dismiss();
            }
        }
    }
}
