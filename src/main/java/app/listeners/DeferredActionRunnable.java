package app.listeners;

import android.content.res.Configuration;
import android.widget.FrameLayout;

import albetra.core.MainActivity;

import com.yandex.mobile.ads.impl.kh0;
import com.yandex.mobile.ads.impl.le1;
import com.yandex.mobile.ads.impl.yo0;

import functions.Action;

import java.util.Set;

/**
 * Универсальный Runnable для отложенных операций.
 * Реализованные кейсы:
 * 0. Расчет bottomMargin основной панели MainActivity по ориентации.
 * 1. Вызов переданного Action.
 * 2–4. Вызовы внутренних методов рекламного SDK.
 */
public final class DeferredActionRunnable implements Runnable {

    // Тип задачи: 0 — отступ панели, 1 — Action, 2, 3 и прочие — вызовы рекламного SDK
    public final int kind;
    // Целевой объект задачи
    public final Object target;
    //--------------------------------------------------------------------------------------------------
    public DeferredActionRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
    //--------------------------------------------------------------------------------------------------
    @Override
    public void run() {
        switch (kind) {
            case 0: {
                // В альбомной ориентации основная панель заканчивается над нижней панелью
                final MainActivity activity = (MainActivity) this.target;

                if (!activity.isFinishing()) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) activity.partsLayout.getLayoutParams();

                    if (activity.getResources().getConfiguration().orientation ==
                            Configuration.ORIENTATION_LANDSCAPE) {
                        lp.bottomMargin = activity.adContainer.getHeight();
                    } else {
                        lp.bottomMargin = 0;
                    }
                    activity.partsLayout.setLayoutParams(lp);
                }
                break;
            }
            case 1: {
                ((Action) this.target).invoke();
                break;
            }
            case 2: {
                kh0.d((kh0) this.target);
                break;
            }
            case 3:
                le1.h((Set) this.target);
                break;
            default:
                yo0.c((yo0) this.target);
                break;
        }
    }
}
