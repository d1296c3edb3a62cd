/*
 * Reacts to clicks selected by kind. Kind 0 closes the current dialog and calls
 * showRewardedIfNeeded when the network is available, or shows a toast otherwise. Kind 1 opens the
 * store page. Other kinds run the same network check but keep any dialog and use a different error
 * message.
 */
package app.listeners;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import albetra.celebrities_famous_person_star.avatarsmaker.R;
import albetra.core.MainActivity;

public final class ConnectionClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public ConnectionClickListener(final MainActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            case 0: {
                activity.dialog.dismiss();
                activity.dialog = null;
                // On API 23 only, the same network check runs 500 ms later instead of here.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                    // The delayed check is posted to the main looper, so it and its Toast run on
                    // the UI thread.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        if (NetworkUtils.isNetworkAvailable(activity)) {
                            activity.showRewardedIfNeeded();
                        } else {
                            Toast.makeText(activity, R.string.error_connect_internet, Toast.LENGTH_LONG).show();
                        }
                    }, 500L);
                    // This break keeps the immediate check below from also running on API 23.
                    break;
                }
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    activity.showRewardedIfNeeded();
                    break;
                }
                // Without network, error_connect_internet is shown.
                Toast.makeText(activity, R.string.error_connect_internet, Toast.LENGTH_LONG).show();
                break;
            }
            case 1: {
                NetworkUtils.openStorePage(activity);
                break;
            }
            default: {
                // Unlike kind 0, this path does not touch activity.dialog and shows
                // error_saved_connect_internet on failure.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    activity.showRewardedIfNeeded();
                    break;
                }
                Toast.makeText(activity, R.string.error_saved_connect_internet, Toast.LENGTH_LONG).show();
                break;
            }
        }
    }
}
