package listeners;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import albetra.celebrities_famous_person_star.avatarsmaker.R;
import albetra.core.MainActivity;

import app.listeners.DialogButtonStyler;
import app.listeners.NoOpClickListener;
import app.listeners.SpanCountConfirmListener;

/**
 * Kind 0 opens the span count dialog; any other kind opens the settings pane, behind an
 * interstitial the first time (pending action 3).
 */
public final class SettingsClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public SettingsClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        switch (kind) {
            case 0: {
                if (activity.dialog != null) {
                    activity.dialog.dismiss();
                    activity.dialog = null;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                EditText input = new EditText(activity);
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                builder.setTitle(R.string.span_count);
                builder.setView(input);
                builder.setNegativeButton(R.string.cancel, new NoOpClickListener());
                builder.setPositiveButton(R.string.ok, null);
                AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new DialogButtonStyler(dialog));
                // SpanCountConfirmListener dismisses activity.dialog once the number is accepted.
                activity.dialog = dialog;
                dialog.show();
                // Ok is given its listener after show, so a rejected number leaves the dialog open.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new SpanCountConfirmListener(activity, input));
                break;
            }
            default: {
                // Once settings have been opened behind an interstitial, action 3 runs at once;
                // otherwise 3 is stored as pending and the interstitial is shown first.
                if (activity.openSettingsPending) {
                    activity.pendingAction = 3;
                    activity.runPendingAction();
                } else {
                    activity.pendingAction = 3;
                    activity.showInterstitialIfNeeded();
                }
                break;
            }
        }
    }
}
