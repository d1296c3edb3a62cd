/*
 * Dialog button handler that reads a numeric code from an EditText and acts on three values: 103
 * schedules UnlockAllTask with kind 0 after 500 ms, 255 makes debugModeLayout visible, and 313
 * flips PREF_DEBUG_PARTS and pushes it into the grid adapter. Empty, non-digit and unknown codes
 * all show the incorrect_code toast.
 */
package app.listeners;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import albetra.celebrities_famous_person_star.avatarsmaker.R;
import albetra.core.ImageCellAdapter;
import albetra.core.MainActivity;

/**
 * Обработчик ввода специальных кодов в диалоге MainActivity.
 * 103 — отложенный запуск UnlockAllTask, если паки ещё не разблокируются и реклама не отключена;
 * 255 — показ скрытой панели;
 * 313 — переключение отладочного отображения частей.
 */
public final class UnlockCodeListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    //--------------------------------------------------------------------------------------------------
    public final EditText input;
    //--------------------------------------------------------------------------------------------------
    public UnlockCodeListener(MainActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }
    //--------------------------------------------------------------------------------------------------
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (TextUtils.isEmpty(input.getText().toString())) {
            Toast.makeText(activity, R.string.incorrect_code, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isDigitsOnly(input.getText().toString())) {
            final int code = Integer.parseInt(input.getText().toString());
            if (code == 103) {
                // allUnlocked is set before posting, so entering 103 again, even within the 500 ms
                // delay, schedules nothing more; nothing happens either when PREF_AD_REMOVED is
                // already true.
                if (!activity.allUnlocked && !PrefsHolder.prefs.getBoolean("PREF_AD_REMOVED", false)) {
                    activity.allUnlocked = true;
                    // A Handler on the main looper makes the task, with its toast and view
                    // updates, run on the UI thread.
                    new Handler(activity.getMainLooper()).postDelayed(new UnlockAllTask(0, activity),
                            500);
                }

            } else if (code == 255) {
                activity.debugModeLayout.setVisibility(View.VISIBLE);

            } else if (code == 313) { // Переключение отладочного отображения частей
                // The new value is computed once and written both to preferences and to the
                // adapter, so the two stay equal: false becomes true, true becomes false.
                final boolean newVal = !PrefsHolder.prefs.getBoolean("PREF_DEBUG_PARTS", false);
                PrefsHolder.prefs.putBoolean("PREF_DEBUG_PARTS", newVal);
                if (activity.slaveRecycler.getAdapter() != null) {
                    final ImageCellAdapter adapter = (ImageCellAdapter) activity.slaveRecycler.getAdapter();
                    adapter.debugParts = newVal;
                    adapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(activity, R.string.incorrect_code, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, R.string.incorrect_code, Toast.LENGTH_SHORT).show();
        }
    }
}
