// Stand-in for io.github.japskiddin.colorpickerview.sliders.BrightnessSlideBar: the served
// com.github.skydoves:colorpickerview BrightnessSlideBar under this name.
package io.github.japskiddin.colorpickerview.sliders;

import android.content.Context;
import android.util.AttributeSet;

public class BrightnessSlideBar extends com.skydoves.colorpickerview.sliders.BrightnessSlideBar {

    public BrightnessSlideBar(Context context) {
        super(context);
    }

    public BrightnessSlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
