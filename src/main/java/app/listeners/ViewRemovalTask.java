package app.listeners;

import android.widget.ImageView;

import albetra.core.MainActivity;

import com.yandex.mobile.ads.impl.p2_2;
import com.yandex.mobile.ads.nativeads.t_2;

/**
 * Два независимых Runnable-действия, объединённых в один класс:
 * 0. Удаление ImageView из корневого слоя MainActivity.
 * Иначе — вызов внутреннего метода нативной рекламы SDK.
 */
public final class ViewRemovalTask implements Runnable {
    // Тип события (0 — удаление ImageView)
    public final int kind;
    // Контекст (MainActivity / p2_2)
    public final Object first;
    // Сам вью-объект: ImageView или объект нативной рекламы
    public final Object second;
    //--------------------------------------------------------------------------------------------------
    public ViewRemovalTask(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
    //--------------------------------------------------------------------------------------------------
    @Override
    public void run() {
        switch (kind) {
            case 0: {
                final MainActivity activity = (MainActivity) this.first;
                final ImageView imageView = (ImageView) this.second;
                if (!activity.isFinishing()) {
                    activity.parentLayout.removeView(imageView);
                }
                break;
            }
            default:
                t_2.b((p2_2) this.first, (t_2) this.second);
                break;
        }
    }
}
