package listeners;

import android.view.View;

import albetra.core.MainActivity;

/**
 * The sounds row and checkbox of the settings pane: flips PREF_PLAY_SOUNDS and the checkbox.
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
