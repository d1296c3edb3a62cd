package scheduling;

import sync.SyncGuard;

/**
 * Owner of the guard that UnlockAllTask (kind 1) submits MainMenuHandler to.
 */
public class TaskHost {
    public SyncGuard scheduler;
}
