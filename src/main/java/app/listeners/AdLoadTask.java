package app.listeners;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yandex.mobile.ads.base.model.BiddingSettings;
import com.yandex.mobile.ads.impl.hd;
import com.yandex.mobile.ads.impl.l81;

/**
 * Runnable с двумя вариантами:
 * 0 — после загрузки фонового изображения в портретной ориентации задаёт
 * RelativeLayout ширину MATCH_PARENT и высоту ImageView, затем делает его видимым;
 * иначе — передача настроек биддинга в рекламный SDK.
 */
public final class AdLoadTask implements Runnable {

    // Тип события: 0 — видимость слоя после загрузки изображения, иначе — вызов рекламного SDK
    public final int kind;
    // Контекст и View-компоненты, участвующие в задержанных преобразованиях
    public final Object first; // Activity / hd
    public final Object second; // RelativeLayout / BiddingSettings
    public final Object third; // ImageView / l81
    //--------------------------------------------------------------------------------------------------
    public AdLoadTask(Object first, Object second, Object third, final int kind) {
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
                final RelativeLayout layout = (RelativeLayout) this.second;
                ImageView imageView = (ImageView) this.third;

                if (activity.getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_PORTRAIT) {
                    final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, imageView.getHeight());
                    layout.setLayoutParams(layoutParams);
                    layout.setVisibility(View.VISIBLE);
                }
                break;
            }
            default:
                hd.a((hd) this.first, (BiddingSettings) this.second, (l81) this.third);
                break;
        }
    }
}
