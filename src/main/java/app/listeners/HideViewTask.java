package app.listeners;

import android.widget.ImageView;

import albetra.core.MainActivity;

/**
 * Ends a click animation: removes its view from the activity's root layout, unless the activity is
 * finishing. Kind 0 is the only kind.
 */
public final class HideViewTask implements Runnable {
    public final MainActivity activity;
    public final ImageView view;

    public HideViewTask(MainActivity activity, int kind, ImageView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void run() {
        if (!activity.isFinishing()) {
            activity.parentLayout.removeView(view);
        }
    }
}
