package listeners;

import albetra.core.MainActivity;

import app.listeners.RewardedAdRunnable;

/**
 * Posted by the billing manager when Play knows none of the products. Kind 0, the one it posts,
 * is RewardedAdRunnable's kind 0: the purchase flags are cleared.
 */
public final class UiCallbackRunnable implements Runnable {

    public final int kind;
    public final MainActivity.BillingCallback callback;

    public UiCallbackRunnable(int kind, MainActivity.BillingCallback callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void run() {
        new RewardedAdRunnable(kind, callback).run();
    }
}
