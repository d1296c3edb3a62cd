/*
 * Makes an image view visible as soon as its animation starts, so a fade-in shows from its first
 * frame; end and repeat do nothing.
 */
package app.listeners;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

public final class ShowViewAnimationListener
        implements Animation.AnimationListener {

    public final View view;

    public ShowViewAnimationListener(ImageView image) {
        this.view = image;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
