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
        if (input != null && input.getText() != null &&
                !TextUtils.isEmpty(input.getText().toString())) {
            // Вытаскиваем число столбцов
            int count;
            try {
                count = Integer.parseInt(input.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Toast.makeText(activity.getApplicationContext(), R.string.error_span_count_num,
                        Toast.LENGTH_LONG).show();
                return;
            }

            if (count < 1 || count > 10) {
                androidx.appcompat.widget.r0_2.b(activity, R.string.error_span_count_num, Toast.LENGTH_LONG);
                return;
            }

            PrefsHolder.instance.putInt(count, "PREF_SPAN_COUNT");

            activity.activeDialog.dismiss();
            activity.activeDialog = null;

            activity.spanCountText.setText(String.valueOf(count));

            // Задаем новый менеджер сетки
            activity.recyclerView.setLayoutManager(new GridLayoutManager(activity, count));
            if (activity.recyclerView.getAdapter() != null) {
                activity.recyclerView.getAdapter().notifyDataSetChanged();
            }
        } else {
            androidx.appcompat.widget.r0_2.b(activity, R.string.please_write_number, Toast.LENGTH_LONG);
        }
    }
}
