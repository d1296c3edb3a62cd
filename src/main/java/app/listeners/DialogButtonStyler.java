package app.listeners;

import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

/**
 * Обработчик показа диалога, который адаптирует размер и стиль текста кнопок
 * под нужные требования (размер шрифта и отключение CAPS).
 */
public final class DialogButtonStyler implements DialogInterface.OnShowListener {
    // Диалог, кнопки которого оформляются при показе
    public final AlertDialog dialog;

    public DialogButtonStyler(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Ищем встроенную кнопку "Positive" (обычно ОК / Да)
        Button okButton = (Button) dialog.findViewById(android.R.id.button1);
        if (okButton != null) {
            // Задаем размер и отключаем верхний регистр
            okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            okButton.setAllCaps(false);
        }

        // Ищем встроенную кнопку "Negative" (обычно Отмена / Нет)
        Button cancelButton = (Button) dialog.findViewById(android.R.id.button2);
        if (cancelButton != null) {
            // Задаем размер и отключаем верхний регистр
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            cancelButton.setAllCaps(false);
        }
    }
}
