package app.listeners;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Runnable, вызываемый после загрузки изображения в BackgroundImageLoader.
 * В портретной ориентации задаёт RelativeLayout высоту ImageView
 * (ширина match_parent) и делает его видимым.
 */
public final class LayoutSizeRunnable implements Runnable {
    // контекст, в котором показывается изображение (нужен для определения ориентации)
    public final Activity activity;
    // RelativeLayout, которому задаются размеры и видимость
    public final RelativeLayout layout;
    // ImageView, высота которого берётся для RelativeLayout
    public final ImageView imageView;
    //--------------------------------------------------------------------------------------------------
    public LayoutSizeRunnable(Activity activity, ImageView imageView,
            RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
        this.imageView = imageView;
    }
    //--------------------------------------------------------------------------------------------------
    @Override
    public void run() {
        if (activity.getResources().getConfiguration().orientation == Configuration
                .ORIENTATION_PORTRAIT) {
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, imageView.getHeight());
            layout.setLayoutParams(layoutParams);
            layout.setVisibility(View.VISIBLE);
        }
    }
}
