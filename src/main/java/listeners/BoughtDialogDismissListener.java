package listeners;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.widget.ImageView;

/**
 * When the bought dialog closes, its turning background stops and its sound, if one was played,
 * is released.
 */
public final class BoughtDialogDismissListener implements DialogInterface.OnDismissListener {
    public final ImageView background;
    // null when PREF_PLAY_SOUNDS is off
    public final MediaPlayer mediaPlayer;

    public BoughtDialogDismissListener(ImageView background, MediaPlayer mediaPlayer) {
        this.background = background;
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        background.clearAnimation();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }
}
