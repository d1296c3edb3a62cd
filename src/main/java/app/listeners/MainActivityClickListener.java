package app.listeners;

import android.view.View;

import albetra.core.MainActivity;

/**
 * Обработчик нажатия, передающий клик в главную Activity.
 */
public final class MainActivityClickListener implements View.OnClickListener {
    // Хранит привязку к главной Activity
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.menuButton.performClick();
    }
}
