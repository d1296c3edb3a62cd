/*
 * Click listener that shows the rating dialog for the stored activity through
 * NetworkUtils.showRateDialog.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.View;

import albetra.core.MainActivity;

/**
 * Обработчик кликов, передающий главную Activity в NetworkUtils.showRateDialog.
 */
public final class ActivityActionListener implements View.OnClickListener {

    // Текущая активити, в контексте которой происходит вызов
    public final KeyEvent.Callback activity;
    //--------------------------------------------------------------------------------------------------
    public ActivityActionListener(KeyEvent.Callback activity) {
        this.activity = activity;
    }
    //--------------------------------------------------------------------------------------------------
    @Override
    public void onClick(View view) {
        // The field is typed as KeyEvent.Callback, so this cast throws ClassCastException at click
        // time if anything other than a MainActivity was passed in.
        NetworkUtils.showRateDialog((MainActivity) activity);
    }
}
