/*
 * Finishes a panel animation. When it ends, the animated view is taken out of the layout. Then,
 * depending on the two flags and the activity's menuExpanded state, the six menu buttons fade back
 * in, or the vkButton is restored or kept gone.
 */
package app.listeners;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import albetra.core.MainActivity;

import java.util.Locale;

public final class PanelAnimationListener
        implements Animation.AnimationListener {

    public final MainActivity activity;
    public final View view;
    /**
     * When true, the six menu buttons fade in at the end, but only if the menu is still expanded
     * at that moment.
     */
    public final boolean showMenuItems;
    public final boolean showVkButton;

    public PanelAnimationListener(MainActivity activity, ImageView view, boolean showMenuItems, boolean showVkButton) {
        this.activity = activity;
        this.view = view;
        this.showMenuItems = showMenuItems;
        this.showVkButton = showVkButton;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the view stops taking layout space once the animation is
        // over.
        view.setVisibility(View.GONE);
        // menuExpanded is read when the animation ends, not when it started. A toggle made while
        // the animation runs therefore decides what is restored.
        if (showMenuItems && activity.menuExpanded) {
            activity.fadeIn(activity.settingsButton);
            activity.fadeIn(activity.shareButton);
            activity.fadeIn(activity.rateButton);
            activity.fadeIn(activity.saveButton);
            activity.fadeIn(activity.galleryButton);
            activity.fadeIn(activity.wallpaperButton);
        }
        // Once the menu is closed, the VK button comes back only for a Russian default locale;
        // otherwise it stays gone.
        if (showVkButton && !activity.menuExpanded) {
            if (Locale.getDefault().getLanguage().equals("ru")) {
                activity.fadeIn(activity.vkButton);
            } else {
                activity.vkButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
