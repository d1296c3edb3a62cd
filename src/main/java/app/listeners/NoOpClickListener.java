package app.listeners;

import android.content.DialogInterface;

/**
 * Пустой (no-op) обработчик нажатий на кнопки диалога.
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {
    //--------------------------------------------------------------------------------------------------
    public NoOpClickListener() {
    }
    //--------------------------------------------------------------------------------------------------
    @Override // DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
    }
}
