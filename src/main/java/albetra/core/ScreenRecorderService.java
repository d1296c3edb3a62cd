package albetra.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import albetra.celebrities_famous_person_star.avatarsmaker.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the screen from API 29 on, where a projection may only run inside a foreground service
 * of type mediaProjection. MainActivity drives it with RECORDER_START (the service asks the
 * activity for consent through RECORDER_START_ACTIVITY), RECORDER_PARSE_INTENT (the consent
 * result; recording starts and RECORDER_STARTED goes out) and RECORDER_STOP (RECORDER_STOPPED
 * carries the file path in RECORDER_DATA).
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class ScreenRecorderService extends Service
{
  public MediaRecorder recorder;

  public VirtualDisplay virtualDisplay;

  public MediaProjection projection;

  public String videoPath;

  @Override
  public IBinder onBind(Intent intent)
  {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // Every command comes through ContextCompat.startForegroundService, so each one has to put
    // the service in the foreground.
    enterForeground();
    MediaProjectionManager projectionManager = (MediaProjectionManager)
            getSystemService(MEDIA_PROJECTION_SERVICE);
    switch (intent.getAction())
    {
      case "RECORDER_START":
        send(new Intent("RECORDER_START_ACTIVITY")
                .putExtra("RECORDER_DATA", projectionManager.createScreenCaptureIntent()));
        break;
      case "RECORDER_PARSE_INTENT":
        // A refused consent gives no projection: the service ends and the button stays idle.
        projection = projectionManager.getMediaProjection(
                intent.getIntExtra("RECORDER_CODE", Activity.RESULT_CANCELED),
                intent.getParcelableExtra("RECORDER_DATA"));
        if (projection == null)
          finish();
        else
          startRecording();
        break;
      case "RECORDER_STOP":
        stopRecording();
        break;
    }
    return START_NOT_STICKY;
  }

  public final void enterForeground()
  {
    String channelId = "RECORDER_CHANNEL";
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
    {
      NotificationChannel channel = new NotificationChannel(channelId,
              getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
      ((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
              .createNotificationChannel(channel);
    }
    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_recording)
            .setContentTitle(getString(R.string.app_name));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
      startForeground(1, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
    else
      startForeground(1, builder.build());
  }

  /**
   * Records into cacheDir/video, named like ScreenRecorder's files, at the screen's size.
   */
  public final void startRecording()
  {
    File root = new File(getCacheDir(), "video");
    if (!root.exists())
      root.mkdir();
    videoPath = root + File.separator + getString(R.string.video_name) + "_"
            + new SimpleDateFormat("MM-dd_HH-mm-ss", Locale.getDefault()).format(new Date())
            + ".mp4";

    DisplayMetrics metrics = getResources().getDisplayMetrics();
    recorder = new MediaRecorder();
    try
    {
      recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
      recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
      recorder.setVideoEncodingBitRate(1536000);
      recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
      recorder.setVideoSize(metrics.widthPixels, metrics.heightPixels);
      recorder.setVideoFrameRate(60);
      recorder.setOutputFile(videoPath);
      recorder.prepare();
    }
    catch (IllegalStateException | IOException e)
    {
      e.printStackTrace();
      Toast.makeText(this, R.string.error_screen_record, Toast.LENGTH_LONG).show();
      release();
      finish();
      return;
    }

    // From API 34 a projection needs a registered callback before it captures.
    projection.registerCallback(new MediaProjection.Callback()
    {
    }, null);
    virtualDisplay = projection.createVirtualDisplay(
            ScreenRecorderService.class.getSimpleName(),
            metrics.widthPixels, metrics.heightPixels, metrics.densityDpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
    recorder.start();
    send(new Intent("RECORDER_STARTED"));
  }

  /**
   * Stops the recording and reports its file. MediaRecorder.stop() throws when nothing was
   * recorded; the file is reported all the same.
   */
  public final void stopRecording()
  {
    try
    {
      recorder.stop();
    }
    catch (RuntimeException e)
    {
      e.printStackTrace();
    }
    release();
    send(new Intent("RECORDER_STOPPED").putExtra("RECORDER_DATA", videoPath));
    finish();
  }

  public final void release()
  {
    if (recorder != null)
    {
      recorder.release();
      recorder = null;
    }
    if (virtualDisplay != null)
    {
      virtualDisplay.release();
      virtualDisplay = null;
    }
    if (projection != null)
    {
      projection.stop();
      projection = null;
    }
  }

  public final void finish()
  {
    stopForeground(true);
    stopSelf();
  }

  public final void send(Intent intent)
  {
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }
}
