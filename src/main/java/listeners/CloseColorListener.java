package listeners;

import android.view.View;

import albetra.core.MainActivity;

import app.listeners.NetworkUtils;

/**
 * Kind 0 sends the recorded video to any app that takes it; any other kind closes the colour
 * panel and shows the parts again.
 */
public final class CloseColorListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public CloseColorListener(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                // No package: the system offers every app that takes the video.
                NetworkUtils.shareToApp(activity, activity.videoPath, null);
                break;
            }
            default: {
                activity.colorLayout.setVisibility(View.GONE);
                activity.partsLayout.setVisibility(View.VISIBLE);
                break;
            }
        }
    }
}
