/*
 * Runs one deferred step on a target whose type depends on kind. Kind 0 calls
 * MainActivity.onDelayedStart unless the activity is finishing; any other kind passes the target
 * to the static method a of class d in com.yandex.mobile.ads.banner.
 */
package app.listeners;

import albetra.core.MainActivity;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredAction(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                final MainActivity mainActivity = (MainActivity) this.target;
                // The finishing check keeps the delayed start from running on an activity that is
                // closing.
                if (!mainActivity.isFinishing()) {
                    mainActivity.onDelayedStart();
                }
                break;
            }
            default: {
                com.yandex.mobile.ads.banner.d.a((com.yandex.mobile.ads.banner.d) this.target);
                break;
            }
        }
    }
}
