package app.listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertController;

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
            // Kind 0 needs activity.dialog set; it closes that dialog and finishes the activity.
            case 0: {
                activity.dialog.dismiss();
                activity.dialog = null;
                activity.finish();
                break;
            }
            default: {
                // Other kinds build a new dialog from dialog_code, whose et_code field holds the
                // entered code.
                androidx.appcompat.app.f_2.a_2 dialogBuilder = new androidx.appcompat.app.f_2.a_2(activity);
                View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_code, null, false);
                AlertController.b_2 builder = dialogBuilder.a;
                builder.m = inflate;
                final EditText codeEditText = (EditText) inflate.findViewById(R.id.et_code);

                // Cancel gets a null listener.
                builder.h = builder.a.getText(R.string.cancel);
                builder.i = null;

                // Ok gets UnlockCodeListener, which reads the code from codeEditText.
                UnlockCodeListener codeAcceptListener = new UnlockCodeListener(activity, codeEditText);
                builder.f = builder.a.getText(R.string.ok);
                builder.g = codeAcceptListener;

                // A new dialog is built on every click and no reference to it is kept.
                androidx.appcompat.app.f_2 alertDialog = dialogBuilder.a();
                alertDialog.show();
                break;
            }
        }
    }
}
