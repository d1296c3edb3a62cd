/*
 * Handles two clicks by kind. Kind 0 closes the current dialog and opens a market search intent,
 * showing error_install_market when no app can handle it. Other kinds either call randomizeAvatar
 * at once when selectRandomPending is set, or store action 5 and call showInterstitialIfNeeded.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import albetra.celebrities_famous_person_star.avatarsmaker.R;
import albetra.core.MainActivity;

public final class MarketClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public MarketClickListener(final MainActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                activity.dialog.dismiss();
                activity.dialog = null;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Studio"));
                // Checking resolveActivity first means startActivity is never called without a
                // handler, which would throw ActivityNotFoundException.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                } else {
                    String message = activity.getString(R.string.error_install_market);
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
                break;
            }
            default: {
                // When not ready, 5 is stored in pendingAction and showInterstitialIfNeeded is called
                // instead of running the action now.
                if (activity.selectRandomPending)
                    activity.randomizeAvatar();
                else {
                    activity.pendingAction = 5;
                    activity.showInterstitialIfNeeded();
                }
                break;
            }
        }

    }
}
