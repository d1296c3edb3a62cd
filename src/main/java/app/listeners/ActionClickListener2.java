package app.listeners;

import android.view.KeyEvent;
import android.view.View;

import albetra.core.MainActivity;

import viewstate.ActionView;

/**
 * Same kind dispatch: 0 and 1 need a MainActivity target, other kinds an ActionView.
 */
public final class ActionClickListener2
        implements View.OnClickListener {

    public final int kind;
    public final KeyEvent.Callback target;

    public ActionClickListener2(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                activity.dialog.dismiss();
                // The reference is cleared before finish; this case expects dialog to be
                // non-null when clicked.
                activity.dialog = null;
                activity.finish();
                break;
            }
            case 1: {
                MainActivity activity = (MainActivity) target;
                // Once the gallery has been opened behind an interstitial, action 2 runs at once;
                // otherwise 2 is stored as pending and the interstitial is shown first.
                if (activity.openGalleryPending) {
                    activity.pendingAction = 2;
                    activity.runPendingAction();
                } else {
                    activity.pendingAction = 2;
                    activity.showInterstitialIfNeeded();
                }
                break;
            }
            default: {
                ActionView actionView = (ActionView) target;

                actionView.onAction.invoke();
            }
        }
    }
}
