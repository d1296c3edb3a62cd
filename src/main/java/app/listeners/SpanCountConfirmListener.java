/*
 * Validates the grid column count typed into an EditText, and on success stores it, closes the
 * activity's dialog, shows it in spanCountText and rebuilds slaveRecycler's grid with that many
 * columns. Each rejected input shows a long toast and leaves the dialog open.
 */
package app.listeners;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import albetra.celebrities_famous_person_star.avatarsmaker.R;
import albetra.core.MainActivity;

/**
 * Обработчик сохранения числа столбцов сетки (span) в настройках.
 * Берёт число из EditText, проверяет диапазон 1..10, сохраняет его
 * и применяет к списку.
 */
public final class SpanCountConfirmListener implements View.OnClickListener {
    public final MainActivity activity;
    //--------------------------------------------------------------------------------------------------
    public final EditText input;
    //--------------------------------------------------------------------------------------------------
    public SpanCountConfirmListener(MainActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }
    //--------------------------------------------------------------------------------------------------
    @Override
    public void onClick(View view) {
        // A null field, null text or empty string all skip parsing and show the
        // please_write_number toast.
        if (input != null && input.getText() != null &&
                !TextUtils.isEmpty(input.getText().toString())) {
            // Вытаскиваем число столбцов
            int count;
            try {
                // Non-numeric text such as "abc", or a number beyond int range, throws
                // NumberFormatException, handled by a toast and return.
                count = Integer.parseInt(input.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Toast.makeText(activity.getApplicationContext(), R.string.error_span_count_num,
                        Toast.LENGTH_LONG).show();
                return;
            }

            // Parsed values outside 1..10, e.g. 0 or 12, get the same message as unparsable input.
            if (count < 1 || count > 10) {
                Toast.makeText(activity, R.string.error_span_count_num, Toast.LENGTH_LONG).show();
                return;
            }

            // Reached only with count in 1..10, since both checks above return early.
            PrefsHolder.prefs.putInt(count, "PREF_SPAN_COUNT");

            activity.dialog.dismiss();
            activity.dialog = null;

            activity.spanCountText.setText(String.valueOf(count));

            // Задаем новый менеджер сетки
            activity.slaveRecycler.setLayoutManager(new GridLayoutManager(activity, count));
            // A new GridLayoutManager replaces the old one rather than changing its span count;
            // the adapter, if set, is told to rebind.
            if (activity.slaveRecycler.getAdapter() != null) {
                activity.slaveRecycler.getAdapter().notifyDataSetChanged();
            }
        } else {
            Toast.makeText(activity, R.string.please_write_number, Toast.LENGTH_LONG).show();
        }
    }
}
