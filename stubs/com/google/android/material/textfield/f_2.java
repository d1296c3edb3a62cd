// Stand-in for com.google.android.material.textfield.f_2, a text field's end-icon delegate named
// only by a merged foreign branch of app.listeners.MultiClickListener2: the called members only.
package com.google.android.material.textfield;

import android.widget.EditText;

public class f_2 {
    public EditText i;

    public void q() {
    }
}
