package listeners;

import android.view.View;

import albetra.core.MainActivity;

/**
 * The sounds row of the settings pane: flips PREF_PLAY_SOUNDS and its checkbox.
 */
public final class PlaySoundsListener implements View.OnClickListener {
    public final MainActivity activity;

    public PlaySoundsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.toggleSounds();
    }
}
