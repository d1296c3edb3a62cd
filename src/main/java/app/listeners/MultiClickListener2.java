/*
 * Dispatches clicks by kind, casting target to a different type in each case. Kind 0 opens the
 * store page and closes MainActivity's dialog. Kind 1 toggles the PREF_DEBUG_MODE preference and
 * mirrors it in a CheckBox. Other kinds clear the text of the delegate's EditText field i and then
 * call q on the delegate.
 */
package app.listeners;

import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import albetra.core.MainActivity;

public final class MultiClickListener2 implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public MultiClickListener2(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            case 0: {
                final MainActivity mainActivity = (MainActivity) this.target;
                // The store page is opened before the dialog is dismissed, and the field is then
                // cleared so the activity holds no closed dialog.
                NetworkUtils.openStorePage(mainActivity);
                mainActivity.dialog.dismiss();
                mainActivity.dialog = null;
                break;
            }
            case 1: {
                final CheckBox checkBox = (CheckBox) this.target;
                // An unset preference reads as false, as the checkbox shows it, so the first click
                // stores true and checks the box.
                if (PrefsHolder.prefs.getBoolean("PREF_DEBUG_MODE", false)) {
                    // Each click flips the stored value and sets the box to match, so the box
                    // follows the preference rather than its own click state.
                    PrefsHolder.prefs.putBoolean("PREF_DEBUG_MODE", false);
                    checkBox.setChecked(false);
                    break;
                }
                PrefsHolder.prefs.putBoolean("PREF_DEBUG_MODE", true);
                checkBox.setChecked(true);
                break;
            }
            default: {
                final com.google.android.material.textfield.f_2 delegate = (com.google.android.material.textfield.f_2) this.target;
                final EditText editText = delegate.i;
                // With no EditText nothing happens and q is not called; a null text is skipped,
                // but q still runs.
                if (editText != null) {
                    final Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    delegate.q();
                    break;
                }
                break;
            }
        }
    }
}
