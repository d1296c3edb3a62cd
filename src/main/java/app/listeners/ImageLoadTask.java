package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import albetra.celebrities_famous_person_star.avatarsmaker.R;

import com.yandex.mobile.ads.common.BidderTokenLoadListener;
import com.yandex.mobile.ads.impl.sj1;

/**
 * Универсальный Runnable для отложенных операций.
 * В зависимости от kind:
 * 0 — загрузка фонового изображения в ImageView с уменьшением до четверти размера экрана;
 * иначе — вызов рекламного SDK с контекстом и слушателем загрузки токена.
 */
public final class ImageLoadTask implements Runnable {

    // Тип задачи: 0 — загрузка изображения, иначе — вызов рекламного SDK
    public final int kind;
    // Аргументы задачи
    public final Object first; // Activity / sj1
    public final Object second; // ImageView / Context
    public final Object third; // RelativeLayout / BidderTokenLoadListener

    public ImageLoadTask(Object first, Object second, Object third, int kind) {
        super();
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }
    //--------------------------------------------------------------------------------------------------
    @Override
    public void run() {
        switch (kind) {
            case 0: {
                final Activity activity = (Activity) this.first;
                final ImageView imageView = (ImageView) this.second;
                final RelativeLayout layout = (RelativeLayout) this.third;

                if (activity.isFinishing()) {
                    // Activity уже закрывается, дальнейшие действия не нужны
                    return;
                }
                if (activity.getResources().getConfiguration().orientation == Configuration
                        .ORIENTATION_PORTRAIT) {
                    // Портретный режим: высота ImageView равна его ширине
                    imageView.setLayoutParams(new FrameLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, imageView.getWidth()));
                } else {
                    // Альбомный: используем фактическую высоту контейнера
                    imageView.setLayoutParams(new FrameLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, layout.getHeight()));
                }
                imageView.setVisibility(View.VISIBLE);

                // Попытка загрузки картинки. На слабых устройствах возможен OOM – ловим.
                try {
                    // Сначала получаем только её размеры, чтобы уменьшить итоговый пиксельный объём
                    final BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
                    boundsOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeResource(activity.getResources(), R.drawable.other_apps_bg,
                            boundsOptions);

                    final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                    final int scale = NetworkUtils.calculateInSampleSize(boundsOptions, NetworkUtils.getScreenWidth() / 4,
                            NetworkUtils.getScreenHeight() / 4);
                    decodeOptions.inSampleSize = scale;

                    final Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),
                            R.drawable.other_apps_bg, decodeOptions);
                    imageView.setImageBitmap(bitmap);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                // После установки картинки выставляем фактический размер RelativeLayout
                imageView.post(new AdLoadTask(activity, layout, imageView, 0));
                break;
            }
            default:
                sj1.a((sj1) this.first, (Context) this.second, (BidderTokenLoadListener) this.third);
                break;
        }
    }
}
