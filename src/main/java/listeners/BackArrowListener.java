package listeners;

import android.view.View;

import albetra.core.MainActivity;

/**
 * Back arrow of the settings pane: returns to the editor.
 */
public final class BackArrowListener implements View.OnClickListener {
    public final MainActivity activity;

    public BackArrowListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showMainView();
    }
}
