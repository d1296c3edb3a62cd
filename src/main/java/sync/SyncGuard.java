package sync;

/**
 * Runs a GuardedAction (submitted by UnlockAllTask, kind 1).
 */
public interface SyncGuard {
    Object submit(GuardedAction action);

    interface GuardedAction {
        Object execute();
    }
}
