/*
 * Sizes an ImageView by orientation, decodes the other_apps_bg drawable downsampled toward a third
 * of the screen, then posts LayoutSizeRunnable to size the surrounding RelativeLayout from the
 * ImageView height. In portrait the ImageView becomes square and the layout later takes that
 * height; in landscape the ImageView takes the layout height and LayoutSizeRunnable changes
 * nothing.
 */
package app.listeners;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import albetra.celebrities_famous_person_star.avatarsmaker.R;

/**
 * Отложенная загрузка фонового изображения other_apps_bg в ImageView.
 * Размер ImageView подбирается по ориентации, картинка декодируется с уменьшением
 * до трети размера экрана для исключения OutOfMemory (OOM), после чего размер слоя
 * подгоняется через LayoutSizeRunnable.
 */
public final class BackgroundImageLoader implements Runnable {
    public final Activity activity;
    public final ImageView imageView;
    public final RelativeLayout layout;
    //--------------------------------------------------------------------------------------------------
    public BackgroundImageLoader(Activity activity, ImageView imageView, RelativeLayout layout) {
        this.activity = activity;
        this.imageView = imageView;
        this.layout = layout;
    }
    //--------------------------------------------------------------------------------------------------
    @Override
    public void run() {
        // Skips all view work once the activity is closing, including the follow-up post.
        if (activity.isFinishing()) {
            return;
        }
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Height is set to the current width, making the view square; before the first layout
            // pass getWidth() returns 0.
            imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, imageView.getWidth()));
        } else {
            imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, layout.getHeight()));
        }
        imageView.setVisibility(View.VISIBLE);

        try {
            // Декодирование без выделения памяти под сам растр
            final BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(activity.getResources(), R.drawable.other_apps_bg,
                    boundsOptions);

            final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            // Target bounds are a third of the screen, e.g. 1080x1920 gives 360x640; the decoder
            // then shrinks each decoded dimension by the returned inSampleSize factor.
            final int scale = NetworkUtils.calculateInSampleSize(boundsOptions, NetworkUtils.getScreenWidth() / 3,
                    NetworkUtils.getScreenHeight() / 3);
            decodeOptions.inSampleSize = scale;

            final Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.other_apps_bg, decodeOptions);
            imageView.setImageBitmap(bitmap);
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError no bitmap is set, but the layout-sizing post below still runs.
            e.printStackTrace();
        }
        imageView.post(new LayoutSizeRunnable(activity, imageView, layout));
    }
}
