/*
 * Handles two dialog buttons of MainActivity: kind 0 dismisses the activity's current dialog,
 * clears the reference, sets pendingRatingCheck and opens the rating dialog; any other kind calls
 * showPurchases.
 */
package app.listeners;

import android.view.View;

import albetra.core.MainActivity;

/**
 * Обработчик кнопок диалога главной Activity.
 * 0 — закрывает диалог, отмечает подтверждение и вызывает NetworkUtils.showRateDialog;
 * иначе — передаёт действие в MainActivity.
 */
public final class MenuActionListener implements View.OnClickListener {

    public final MainActivity activity;
    public final int kind;
    //--------------------------------------------------------------------------------------------------
    public MenuActionListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    //--------------------------------------------------------------------------------------------------
    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                activity.dialog.dismiss();
                // Precondition: activity.dialog must be non-null when kind 0 is clicked; it is
                // cleared after dismissing so other code sees no open dialog.
                activity.dialog = null;
                activity.pendingRatingCheck = true;

                NetworkUtils.showRateDialog(activity);
                break;
            }
            default: {
                activity.showPurchases();
                break;
            }
        }
    }
}
