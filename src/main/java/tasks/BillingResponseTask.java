package tasks;

import android.widget.Toast;

import albetra.core.MainActivity;

/**
 * Shows a billing message (a string resource) on the UI thread. Kind 1, the one the activity
 * posts, shows it as a short toast.
 */
public final class BillingResponseTask implements Runnable {

    public final int message;
    public final int kind;
    public final MainActivity.BillingCallback callback;

    public BillingResponseTask(int message, int kind, MainActivity.BillingCallback callback) {
        this.message = message;
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Toast.makeText(callback.activity, message, Toast.LENGTH_SHORT).show();
    }
}
