/*
 * Shows an animated ImageView centered on a point and schedules HideViewTask to hide it 500 ms
 * later; nothing happens when the activity is finishing.
 */
package app.listeners;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import albetra.core.MainActivity;

public final class ShowAnimationTask implements Runnable {
    public final MainActivity activity;

    public final ImageView imageView;
    public final int x;
    public final int y;

    public ShowAnimationTask(final MainActivity activity, final ImageView imageView, final int x, final int y) {
        this.activity = activity;
        this.imageView = imageView;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void run() {
        if (!activity.isFinishing()) {
            // center the view on the given point
            imageView.setX(this.x - imageView.getWidth() / 2.0f);
            imageView.setY(this.y - imageView.getHeight() / 2.0f);
            imageView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) imageView.getBackground()).start();
            new Handler(Looper.getMainLooper()).postDelayed(
                    new HideViewTask(activity, 0, imageView), 500L);
        }
    }
}
