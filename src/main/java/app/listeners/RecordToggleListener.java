/*
 * Click listener that either dismisses an AlertDialog (kind 0) or starts and stops screen
 * recording for MainActivity. On API 29 and above the request goes as an intent action to
 * ScreenRecorderService and the direction is chosen from activity.isRecording; below that,
 * activity.screenRecorder is driven directly and its recording flag decides. Before any start, a
 * visible share view is swapped for the parts layout.
 */
package app.listeners;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import albetra.core.MainActivity;
import albetra.core.ScreenRecorderService;

import androidx.core.content.ContextCompat;

/**
 * Обработчик клика: либо закрывает диалог, либо переключает запись экрана.
 * На API 29 (Android 10) и выше запись управляется через ScreenRecorderService,
 * на более старых версиях — через ScreenRecorder главной Activity.
 */
public final class RecordToggleListener implements View.OnClickListener {

    // Константы идентификации событий
    private final int DISMISS_DIALOG = 0;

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
        // DISMISS_DIALOG is a final field with a constant initializer, so it works as a case
        // label; any other kind toggles recording.
        switch (kind) {
            case DISMISS_DIALOG:
                final AlertDialog dialog = (AlertDialog) this.target;
                dialog.dismiss();
                break;
            default:
                final MainActivity activity = (MainActivity) this.target;
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    if (!activity.isRecording) {
                        // Запуск захвата экрана для API >= 29
                        if (activity.shareView.getVisibility() == View.VISIBLE) {
                            // Hiding the share view and showing the parts layout before starting
                            // keeps the parts on screen while recording.
                            activity.shareView.setVisibility(View.GONE);
                            activity.partsLayout.setVisibility(View.VISIBLE);
                        }

                        Intent serviceIntent = new Intent(activity, ScreenRecorderService.class);
                        serviceIntent.setAction("RECORDER_START");
                        ContextCompat.startForegroundService(activity, serviceIntent);
                    } else {
                        // Остановка захвата экрана
                        Intent serviceIntent = new Intent(activity, ScreenRecorderService.class);
                        // Start and stop use the same startForegroundService entry point; only the
                        // action string differs.
                        serviceIntent.setAction("RECORDER_STOP");
                        ContextCompat.startForegroundService(activity, serviceIntent);
                    }
                } else {
                    // Below API 29 the activity's ScreenRecorder holds the state, so no service is
                    // involved.
                    if (!activity.screenRecorder.recording) {
                        // Запуск записи через ScreenRecorder
                        if (activity.shareView.getVisibility() == View.VISIBLE) {
                            activity.shareView.setVisibility(View.GONE);
                            activity.partsLayout.setVisibility(View.VISIBLE);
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
