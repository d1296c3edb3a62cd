/*
 * Serves four interfaces with one class, each method casting target to the type it needs.
 * Popup-menu clicks use a MainActivity, the guarded action uses a StartupScheduler, the variable
 * lookup and subscribe use a VariableController, and the count uses an ItemContainer. A target of
 * the wrong type for the interface in use throws ClassCastException. Lookup and subscribe share
 * the controller's pendingSubscribers map: subscribers to an undeclared name are queued there,
 * while a lookup of that name throws.
 */
package app.listeners;

import android.content.pm.PackageManager;
import android.os.Build;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import albetra.celebrities_famous_person_star.avatarsmaker.R;
import albetra.core.MainActivity;

import callbacks.Callback;
import disposables.Subscription;
import expressions.EvaluationException;
import expressions.VariableProvider;
import jobs.JobContext;
import runtime.FunctionBase;
import scheduling.StartupScheduler;
import sync.SyncGuard;
import values.Variable;
import variables.SubscriptionHandle;
import variables.VariableController;
import widgets.ItemContainer;
import widgets.ItemHost;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Shared callback; the type of {@code target} depends on which interface it is used through.
 */
public final class MainMenuHandler
        implements PopupMenu.OnMenuItemClickListener, SyncGuard.GuardedAction, VariableProvider, ItemHost.CountSource {
    public final Object target;

    public MainMenuHandler(final Object target) {
        this.target = target;
    }

    @Override
    public final int size() {
        // The count comes from ItemContainer's static getCount for the wrapped container.
        return ItemContainer.getCount((ItemContainer) this.target);
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem menuItem) {
        final MainActivity mainActivity = (MainActivity) this.target;
        final int itemId = menuItem.getItemId();
        if (itemId == R.id.popup_file) {
            // From API 29 the picker runs without storage permission. Below it,
            // WRITE_EXTERNAL_STORAGE must be granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mainActivity.pickImage();
            } else if (ContextCompat.checkSelfPermission(mainActivity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                mainActivity.pickImage();
            } else {
                // The request codes 103 and 105 come back in the activity's permission result
                // callback, where they tell the two requests apart.
                ActivityCompat.requestPermissions(mainActivity,
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 103);
            }
        } else if (itemId == R.id.popup_photo) {
            // The camera path checks CAMERA on every API level, unlike the file path.
            if (ContextCompat.checkSelfPermission(mainActivity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                mainActivity.captureImage();
            } else {
                ActivityCompat.requestPermissions(mainActivity,
                        new String[]{"android.permission.CAMERA"}, 105);
            }
        }

        // true marks the click as handled for any item id, including ids matched by neither
        // branch.
        return true;
    }

    @Override
    public final Object execute() {
        final StartupScheduler scheduler = (StartupScheduler) this.target;
        // Every active context from the event store is scheduled with argument 1; an empty list
        // schedules nothing, and the action always returns null.
        for (final JobContext jobContext : scheduler.eventStore.loadActiveContexts()) {
            scheduler.workScheduler.schedule(jobContext, 1);
        }
        return null;
    }

    @Override
    public final Object get(final String name) {
        final VariableController controller = (VariableController) this.target;
        final Variable variable = controller.getVariable(name);
        Object value;
        if (variable == null) {
            value = null;
        } else {
            value = variable.getValue();
        }
        // A declared variable whose value is null is treated like a missing one, so a null is
        // never returned; both cases throw EvaluationException naming the variable.
        if (value == null) {
            throw new EvaluationException("Unknown variable " + name);
        }
        return value;
    }

    public final Subscription subscribe(final String name, final Callback callback) {
        final VariableController controller = (VariableController) this.target;
        final Variable variable = controller.getVariable(name);
        if (variable == null) {
            // the variable does not exist yet: remember the callback until it is declared
            final LinkedHashMap pending = controller.pendingSubscribers;
            Object callbacks = pending.get(name);
            // The first subscriber for a name creates its list, and later ones append to it, so
            // repeated callbacks are kept in order.
            if (callbacks == null) {
                callbacks = new ArrayList();
                pending.put(name, callbacks);
            }
            final List list = (List) callbacks;
            list.add(callback);
            // The handle gets the same list instance the callback was added to, together with the
            // callback cast to FunctionBase.
            return new SubscriptionHandle(list, (FunctionBase) callback, 0);
        }
        // A declared variable is delivered at once, so no pending entry is made and
        // Subscription.NONE is returned.
        callback.invoke(variable);
        return Subscription.NONE;
    }
}
