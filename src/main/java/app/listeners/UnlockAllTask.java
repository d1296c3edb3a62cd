/*
 * Runnable whose kind picks one of three jobs: kind 0 calls updateBought(true) on MainActivity's
 * slaveRecycler adapter, refreshes the list and shows a toast; kind 1 wraps a TaskHost in a new
 * MainMenuHandler and submits it to that host's scheduler; any other kind runs a given Action.
 */
package app.listeners;

import android.widget.Toast;

import albetra.core.ImageCellAdapter;
import albetra.core.MainActivity;

import functions.Action;

import scheduling.TaskHost;

/**
 * Runnable с несколькими вариантами действия, выбираемыми по kind:
 * - 0: разблокировка всех паков в MainActivity и уведомление;
 * - 1: передача MainMenuHandler планировщику TaskHost;
 * - иначе: вызов переданного Action.
 */
public final class UnlockAllTask implements Runnable {

    // Вариант действия
    public final int kind;
    // Целевой объект действия
    public final Object target;
    //--------------------------------------------------------------------------------------------------
    public UnlockAllTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
    //--------------------------------------------------------------------------------------------------
    @Override
    public void run() {
        switch (kind) {
            case 0: {
                // Разблокировка всех паков
                MainActivity activity = (MainActivity) target;
                // The task can run after a delay, so it does nothing once the activity is
                // finishing.
                if (!activity.isFinishing()) {
                    // Without an adapter the toast is still shown, but no list update happens.
                    if (activity.slaveRecycler.getAdapter() != null) {
                        ((ImageCellAdapter) activity.slaveRecycler
                                .getAdapter()).updateBought(true);
                        activity.refreshSlaveList();
                    }
                    Toast.makeText(activity.getApplicationContext(),
                            "All packs unlocked", Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 1: {
                // The target must be a TaskHost whose scheduler field is set.
                TaskHost owner = (TaskHost) target;
                MainMenuHandler handler = new MainMenuHandler(owner);
                owner.scheduler.submit(handler);
                break;
            }
            default: {
                Action action = (Action) target;
                action.invoke();
                break;
            }
        }
    }
}
