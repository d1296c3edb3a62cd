/*
 * Routes clicks by kind: kind 0 swaps the share view for the parts layout, kind 1 toggles the
 * activity's menu, and any other kind pushes a new state into a StateView's store. The menu toggle
 * flips menuExpanded first, spins menuButton, then shows or hides the six menu buttons and the
 * vkButton. menuExpanded is the same flag PanelAnimationListener reads when its animation ends.
 */
package app.listeners;

import android.view.View;
import android.view.animation.LinearInterpolator;

import albetra.core.MainActivity;

import java.util.Locale;

import viewstate.StateStore;
import viewstate.StateView;
import viewstate.ViewState;

public final class PanelClickListener
        implements View.OnClickListener {

    public final int kind;
    /**
     * Cast according to kind: a MainActivity for 0 and 1, and a StateView for any other value. A
     * mismatch throws ClassCastException on click.
     */
    public final Object target;

    public PanelClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                activity.shareView.setVisibility(View.GONE);
                activity.partsLayout.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                MainActivity activity = (MainActivity) target;
                if (!activity.menuExpanded) {
                    // The flag is set before any fade starts, so code that reads it during the
                    // fades already sees the new state.
                    activity.menuExpanded = true;
                    // Turns the menu button through a full 360 degrees in 400 ms; closing turns it
                    // back to 0 over the same time.
                    activity.menuButton.animate()
                                   .rotation(360f)
                                   .setDuration(400)
                                   .setInterpolator(new LinearInterpolator())
                                   .start();
                    // The VK button only exists for Russian users
                    if (Locale.getDefault()
                              .getLanguage()
                              .equals("ru")) {
                        // In this branch no menu item is shown here; only the VK button is
                        // hidden.
                        activity.fadeOut(activity.vkButton, true, false);
                    } else {
                        // Outside a Russian default locale, the vkButton is hidden at once and the
                        // six menu items fade in directly.
                        activity.vkButton.setVisibility(View.GONE);
                        activity.fadeIn(activity.settingsButton);
                        activity.fadeIn(activity.shareButton);
                        activity.fadeIn(activity.rateButton);
                        activity.fadeIn(activity.saveButton);
                        activity.fadeIn(activity.galleryButton);
                        activity.fadeIn(activity.wallpaperButton);
                    }
                } else {
                    activity.menuExpanded = false;
                    activity.menuButton.animate()
                                   .rotation(0f)
                                   .setDuration(400)
                                   .setInterpolator(new LinearInterpolator())
                                   .start();
                    activity.fadeOut(activity.settingsButton, false, true);
                    activity.fadeOut(activity.shareButton, false, false);
                    activity.fadeOut(activity.rateButton, false, false);
                    activity.fadeOut(activity.saveButton, false, false);
                    activity.fadeOut(activity.galleryButton, false, false);
                    activity.fadeOut(activity.wallpaperButton, false, false);
                }
                break;
            }
            default: {
                StateView stateView = (StateView) target;

                StateStore store = stateView.store;
                // The store's current state and the fixed arguments go to ViewState.withFlag. Its
                // result is handed whole to update, so the new state is always derived from
                // store.state at click time.
                store.update(ViewState.withFlag(store.state, true, 0, 0, null, null, 30));
            }
        }
    }
}
