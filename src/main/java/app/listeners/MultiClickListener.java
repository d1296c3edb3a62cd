/*
 * Click listener whose kind picks between flipping the PREF_DEBUG_MODE flag with a CheckBox
 * mirroring it, and re-applying a color read from the clicked view's background to MainActivity;
 * ColorSwatchListener uses kind 1 for its history swatches.
 */
package app.listeners;

import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import albetra.core.MainActivity;

/**
 *    \brief Single 'class' with a switch that handles two kinds of clicks.
 */
public final class MultiClickListener implements View.OnClickListener {

    // Константы идентификации
    private final int EVENT_TOGGLE_DEBUG = 0;

    // Тип текущего типа клика
    public final int kind;
    //--------------------------------------------------------------------------------------------------
    public final KeyEvent.Callback target;
    //--------------------------------------------------------------------------------------------------
    public MultiClickListener(KeyEvent.Callback target, int kind) {
        // Сохраняем тип для переключения
        this.kind = kind;

        // Сохранение целевого класса
        this.target = target;
    }
    //--------------------------------------------------------------------------------------------------
    @Override
    public void onClick(View view) {
        // EVENT_TOGGLE_DEBUG is a final field with a constant initializer, so it can serve as a
        // case label; every other kind goes to default.
        switch (kind) {
            case EVENT_TOGGLE_DEBUG: {
                CheckBox checkBox = (CheckBox) this.target;
                // The checkbox is set from the new flag value rather than toggled, keeping it in
                // step with the stored preference.
                if (PrefsHolder.prefs.getBoolean("PREF_DEBUG_MODE", false)) {
                    PrefsHolder.prefs.putBoolean("PREF_DEBUG_MODE", false);
                    checkBox.setChecked(false);
                } else {
                    PrefsHolder.prefs.putBoolean("PREF_DEBUG_MODE", true);
                    checkBox.setChecked(true);
                }
                break;
            }
            default: {
                MainActivity activity = (MainActivity) this.target;

                // Swatches get their color from setBackgroundColor, which leaves a ColorDrawable
                // background, so reading it back returns the chosen color.
                ColorDrawable background = (ColorDrawable) view.getBackground();
                if (background != null) {
                    activity.changeColor(background.getColor());
                }
                break;
            }
        }
    }
}
