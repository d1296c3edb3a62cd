package app.listeners;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import albetra.core.MainActivity;
import albetra.core.ScreenRecorderService;

import compat.ContextUtils;

/**
 * Обработчик клика: либо закрывает диалог, либо переключает запись экрана.
 * На API 29 (Android 10) и выше запись управляется через ScreenRecorderService,
 * на более старых версиях — через ScreenRecorder главной Activity.
 */
public final class RecordToggleListener implements View.OnClickListener {

    // Константы идентификации событий
    private final int RECORDER_DIALOG_SHOW = 0;

    // Тип текущего события
    public final int kind;
    // Целевой контекст активности
    public final Object target;
    //--------------------------------------------------------------------------------------------------
    public RecordToggleListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
    //--------------------------------------------------------------------------------------------------
    @Override
    public void onClick(final View view) {
        switch (kind) {
            case RECORDER_DIALOG_SHOW:
                final androidx.appcompat.app.f_2 dialog = (androidx.appcompat.app.f_2) this.target;
                dialog.dismiss();
                break;
            default:
                final MainActivity activity = (MainActivity) this.target;
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    if (!activity.isRecording) {
                        // Запуск захвата экрана для API >= 29
                        if (activity.extraPanel.getVisibility() == View.VISIBLE) {
                            activity.extraPanel.setVisibility(View.GONE);
                            activity.mainPanel.setVisibility(View.VISIBLE);
                        }

                        Intent serviceIntent = new Intent(activity, ScreenRecorderService.class);
                        serviceIntent.setAction("RECORDER_START");
                        ContextUtils.startForegroundService(activity, serviceIntent);
                    } else {
                        // Остановка захвата экрана
                        Intent serviceIntent = new Intent(activity, ScreenRecorderService.class);
                        serviceIntent.setAction("RECORDER_STOP");
                        ContextUtils.startForegroundService(activity, serviceIntent);
                    }
                } else {
                    if (!activity.screenRecorder.recording) {
                        // Запуск записи через ScreenRecorder
                        if (activity.extraPanel.getVisibility() == View.VISIBLE) {
                            activity.extraPanel.setVisibility(View.GONE);
                            activity.mainPanel.setVisibility(View.VISIBLE);
                        }
                        activity.screenRecorder.start();
                    } else {
                        activity.screenRecorder.stop();
                    }
                }
                break;
        }
    }
}
