/*
 * Handles two clicks chosen by kind: kind 0 closes the activity's current dialog and finishes the
 * activity. Any other kind opens a dialog with a code field, whose OK button is handled by
 * UnlockCodeListener.
 */
package app.listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import albetra.celebrities_famous_person_star.avatarsmaker.R;
import albetra.core.MainActivity;

public final class CodeDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public CodeDialogClickListener(final MainActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final int kind = this.kind;
        MainActivity activity = this.activity;
        switch (kind) {
            case 0: {
                activity.dialog.dismiss();
                // Clearing the field leaves the activity holding no dismissed dialog.
                activity.dialog = null;
                activity.finish();
                break;
            }
            default: {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_code, null, false);
                dialogBuilder.setView(inflate);
                final EditText codeEditText = (EditText) inflate.findViewById(R.id.et_code);

                // Cancel has no listener, so it only closes the dialog.
                dialogBuilder.setNegativeButton(R.string.cancel, null);

                // The listener gets the EditText itself, so it reads the text when OK is pressed,
                // not when the dialog is built.
                UnlockCodeListener codeAcceptListener = new UnlockCodeListener(activity, codeEditText);
                dialogBuilder.setPositiveButton(R.string.ok, codeAcceptListener);

                AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();
                break;
            }
        }
    }
}
