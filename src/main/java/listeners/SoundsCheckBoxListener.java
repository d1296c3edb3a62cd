package listeners;

import android.view.View;

import albetra.core.MainActivity;

/**
 * The sounds checkbox of the settings pane: flips PREF_PLAY_SOUNDS as the row does.
 */
public final class SoundsCheckBoxListener implements View.OnClickListener {
    public final MainActivity activity;

    public SoundsCheckBoxListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.toggleSounds();
    }
}
