/*
 * Posted by PreviewImageLoader; in portrait it gives the RelativeLayout the ImageView's current
 * height and shows it, while in landscape it changes nothing.
 */
package app.listeners;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Отложенная (post) установка размеров слоя после PreviewImageLoader.
 * В портретной ориентации задаёт RelativeLayout ширину MATCH_PARENT и высоту
 * imageView.getHeight(), затем делает его видимым.
 */
public final class ViewSizeRunnable implements Runnable {

    public final Activity activity;
    public final RelativeLayout layout;
    public final ImageView imageView;
    //--------------------------------------------------------------------------------------------------
    public ViewSizeRunnable(Activity activity, ImageView imageView, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
        this.imageView = imageView;
    }
    //--------------------------------------------------------------------------------------------------
    @Override
    public void run() {
        // In landscape the layout keeps its old params and visibility, since the ImageView there
        // was already sized from the layout.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // PreviewImageLoader made the ImageView square in portrait, so e.g. a 720 px wide view
            // gives the layout a 720 px height; a view not yet laid out gives 0.
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, imageView.getHeight());
            layout.setLayoutParams(layoutParams);
            layout.setVisibility(View.VISIBLE);
        }
    }
}
