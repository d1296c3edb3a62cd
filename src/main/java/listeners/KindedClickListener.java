/*
 * Branches on the kind fixed at construction each time the view is clicked.
 */
package listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import albetra.celebrities_famous_person_star.avatarsmaker.R;
import albetra.core.MainActivity;

/**
 * Kind 1 shares the app's store page as text; any other kind (the gallery's back arrow) returns to
 * the editor.
 */
public final class KindedClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public KindedClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        switch (kind) {
            case 1: {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The store link is built from the application_id string resource, so it follows
                // whatever id that resource holds.
                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="
                        + activity.getString(R.string.application_id));
                // The intent is sent without a chooser; if no app takes ACTION_SEND, startActivity
                // throws, the error is only logged and the click does nothing.
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            default: {
                activity.showMainView();
                break;
            }
        }
    }
}
