/*
 * Records the screen to an MP4 file in the app cache by mirroring the display through a media
 * projection into a MediaRecorder surface. Each session needs two start calls. Without a
 * projection, start only requests capture permission; the activity hands the result to
 * onProjectionResult, which stores the projection and calls start again to prepare the recorder,
 * create the virtual display and begin recording. stop ends the recording, releases the display
 * and projection, and passes the file path to the activity's share view. The same recorder
 * instance is reset and reused across sessions.
 */
package albetra.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import albetra.celebrities_famous_person_star.avatarsmaker.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class ScreenRecorder
{
  /**
   * Path of the current recording, set by start and handed to the share view by stop.
   */
  public String videoPath;

  public boolean recording = false;

  public final Activity                activity;

  public final RecordingCallback callback;

  public final MediaRecorder recorder = new MediaRecorder();

  public VirtualDisplay virtualDisplay;

  public MediaProjection  projection;

  public final MediaProjectionManager projectionManager;

  public final DisplayMetrics metrics;

  public Surface surface;

  public final void onProjectionResult(Intent intent, int resultCode)
  {
    projection =
            projectionManager.getMediaProjection(resultCode, intent);
    start();
  }

  public final void start()
  {
    // Without a projection, start() first asks for capture permission. The result comes back
    // through the activity's onActivityResult with request code 107.
    if (projection == null)
    {
      try
      {
        Intent screenCaptureIntent =
                projectionManager.createScreenCaptureIntent();
        activity.startActivityForResult(screenCaptureIntent, 107);
      }
      catch (ActivityNotFoundException e)
      {
        e.printStackTrace();
        Toast.makeText(
                activity, R.string.error_screen_record,
                Toast.LENGTH_LONG
        ).show();
      }
    }
    else
    {
      String dirName =
              activity.getCacheDir() +
                      File.separator +
                      "video";
      File root = new File(dirName);

      boolean dirCreated = true;

      if (!root.exists())
        dirCreated = root.mkdir();

      // state becomes 1 only after prepare succeeds and the surface is taken. Any other outcome
      // leads to the cleanup branch below.
      int state = 0;
      //Init media recorder(if possible)
      //Set current timestamp for video name
      if (dirCreated)
      {
        // The name is the video_name string, an underscore, the time as MM-dd_HH-mm-ss and .mp4,
        // so two recordings started in the same second share a path.
        videoPath =
                dirName + File.separator + (activity.getString(R.string.video_name) +
                        "_"
                        + (new SimpleDateFormat("MM-dd_HH-mm-ss", Locale.getDefault())).format
                        (new Date()) + ".mp4");

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // The video is encoded at 1,536,000 bits per second and 60 frames per second, at the full
        // display size in pixels.
        int bitRate = 1536000;

        try
        {
          // MediaRecorder needs this order: source before output format, encoder and size after
          // the format, output file before prepare, and the surface only after prepare.
          recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
          recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
          recorder.setVideoEncodingBitRate(bitRate);
          recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
          recorder.setVideoSize(width, height);
          recorder.setVideoFrameRate(60);
          recorder.setOutputFile(videoPath);
          recorder.prepare();
          surface = recorder.getSurface();
          state = 1;
        }
        catch (IllegalStateException | IOException e)
        {
          e.printStackTrace();
        }
      }
      else
      {
        Toast.makeText(
                activity, R.string.error_screen_record,
                Toast.LENGTH_LONG
        ).show();
      }

      if (state != 0)
      {
        int density = metrics.densityDpi;
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        String name = ScreenRecorder.class.getSimpleName();

        // The virtual display matches the recorder's size and the screen density, and the
        // auto-mirror flag fills it with the screen's content.
        virtualDisplay = projection.createVirtualDisplay(
                name, width, height,
                density, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null
        );

        // Recording starts only after the display is feeding the surface.
        recorder.start();
        // The cast holds for every instance, because the constructor accepts only an ActivityHost.
        MainActivity mainActivity = ((ActivityHost) callback).activity;
        mainActivity.screenRecordButton.setImageDrawable(ResourcesCompat.getDrawable(
                mainActivity.getResources(),
                R.drawable.ic_recording,
                mainActivity.getTheme()
        ));
        mainActivity.screenRecordButton.startAnimation(mainActivity.blinkAnimation);
        recording = true;
      }
      else
      {
        // Cleanup after a failed setup: the recorder returns to its initial state and the
        // projection is dropped, so the next start asks for permission again.
        if (recorder != null)
          recorder.reset();
        if (virtualDisplay != null)
          virtualDisplay.release();
        if (projection != null)
        {
          projection.stop();
          projection = null;
        }
      }
    }
  }

  public final void stop()
  {
    MediaRecorder media    = recorder;
    String        fileName = videoPath;

    try
    {
      if (media != null)
      {
        // MediaRecorder.stop() throws a RuntimeException when no data was recorded. The capture
        // is released and the file reported all the same, as ScreenRecorderService does.
        try
        {
          media.stop();
        }
        catch (RuntimeException re)
        {
          re.printStackTrace();
        }
        // reset lets the same recorder be configured again by the next start, even when stop
        // threw.
        media.reset();
      }

      if (virtualDisplay != null)
        virtualDisplay.release();

      if (projection != null)
      {
        projection.stop();
        projection = null;
      }
      recording = false;

      MainActivity mainActivity = ((ActivityHost) callback).activity;
      // A finishing activity gets no button update and no share view, but the capture has already
      // been stopped and released above.
      if (!mainActivity.isFinishing())
      {
        mainActivity.screenRecordButton.setImageDrawable(ResourcesCompat.getDrawable(
                mainActivity.getResources(),
                R.drawable.ic_start_record,
                mainActivity.getTheme()
        ));
        mainActivity.screenRecordButton.clearAnimation();
        MainActivity.showShareView(mainActivity, fileName);
      }
    }
    catch (RuntimeException re)
    {
      // A runtime failure during teardown or the UI update is only logged, and the steps after it
      // are skipped.
      re.printStackTrace();
    }
  }

  public ScreenRecorder(
          Activity activity,
          ActivityHost callback
  ) {
    // Display metrics are read once here, so the recording size follows the screen size at
    // construction.
    this.projectionManager = (MediaProjectionManager)
            activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    this.metrics = activity.getResources()
            .getDisplayMetrics();
    this.activity = activity;
    this.callback = callback;
  }

  public interface RecordingCallback
  {
  }

  /**
   * Holds the activity whose record button and share view the recorder updates.
   */
  public static final class ActivityHost implements RecordingCallback
  {
    public final MainActivity activity;

    public ActivityHost(MainActivity activity)
    {
      this.activity = activity;
    }
  }
}
