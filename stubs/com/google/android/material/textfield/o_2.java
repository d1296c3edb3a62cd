// Stand-in for com.google.android.material.textfield.o_2, an end-icon delegate named only by a
// merged foreign branch of app.listeners.ActionClickListener: the called members only.
package com.google.android.material.textfield;

public class o_2 {
    public void u() {
    }
}
