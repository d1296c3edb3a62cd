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
            androidx.appcompat.widget.r0_2.b(activity, R.string.incorrect_code, Toast.LENGTH_SHORT);
        } else if (TextUtils.isDigitsOnly(input.getText().toString())) {
            final int code = Integer.parseInt(input.getText().toString());
            if (code == 103) {
                if (!activity.isUnlocking && !PrefsHolder.instance.getBoolean("PREF_AD_REMOVED", false)) {
                    activity.isUnlocking = true;
                    new Handler(activity.getMainLooper()).postDelayed(new UnlockAllTask(0, activity),
                            500);
                }

            } else if (code == 255) {
                activity.secretPanel.setVisibility(View.VISIBLE);

            } else if (code == 313) { // Переключение отладочного отображения частей
                final boolean newVal = !PrefsHolder.instance.getBoolean("PREF_DEBUG_PARTS", false);
                PrefsHolder.instance.putBoolean("PREF_DEBUG_PARTS", newVal);
                if (activity.recyclerView.getAdapter() != null) {
                    final ImageCellAdapter adapter = (ImageCellAdapter) activity.recyclerView.getAdapter();
                    adapter.debugParts = newVal;
                    adapter.notifyDataSetChanged();
                }
            } else {
                androidx.appcompat.widget.r0_2.b(activity, R.string.incorrect_code, Toast.LENGTH_SHORT);
            }
        } else {
            androidx.appcompat.widget.r0_2.b(activity, R.string.incorrect_code, Toast.LENGTH_SHORT);
        }
    }
}
