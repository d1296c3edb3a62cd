package app.listeners;

import android.widget.ImageView;
import android.widget.LinearLayout;

import albetra.celebrities_famous_person_star.avatarsmaker.R;
import albetra.core.MainActivity;

import colorpicker.ColorListener;

/**
 * Реализация интерфейса ColorListener.
 *
 * Когда пользователь подтверждает выбор цвета, цвет применяется, а в историю
 * цветов добавляется ImageView высотой 36dp с этим цветом в качестве фона,
 * на который вешается MultiClickListener для повторного выбора цвета.
 */
public final class ColorSwatchListener implements ColorListener {
    // Сохраняем текущее Activity, чтобы добавить в него ячейку с выбранным цветом
    public final MainActivity activity;
    //--------------------------------------------------------------------------------------------------
    public ColorSwatchListener(MainActivity activity) {
        this.activity = activity;
    }
    //--------------------------------------------------------------------------------------------------
    @Override
    public void onColorResult(int color, boolean accepted) {
        if (!accepted) {
            return;
        }

        activity.changeColor(color);

        // Создаем ячейку быстрой истории
        ImageView imageView = new ImageView(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                NetworkUtils.dpToPx(activity, 36));
        layoutParams.setMargins(0, NetworkUtils.dpToPx(activity, 2), 0, NetworkUtils.dpToPx(activity, 2));
        imageView.setLayoutParams(layoutParams);

        imageView.setImageResource(R.drawable.palette_bg);
        imageView.setBackgroundColor(color);

        // При тапе по ячейке снова применяется её цвет
        final MultiClickListener listener = new MultiClickListener(activity, 1);
        imageView.setOnClickListener(listener);
        activity.paletteLayout.addView(imageView, 0);

        // Чистка переполнения
        if (activity.paletteLayout.getChildCount() > 10) {
            activity.paletteLayout.removeViewAt(activity.paletteLayout.getChildCount() - 1);
        }
    }
}
