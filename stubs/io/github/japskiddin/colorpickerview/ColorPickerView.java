// Stand-in for io.github.japskiddin.colorpickerview.ColorPickerView: hands on to the served
// com.github.skydoves:colorpickerview ColorPickerView; only the members the app calls.
package io.github.japskiddin.colorpickerview;

import android.content.Context;
import android.util.AttributeSet;

import colorpicker.ColorListener;

public class ColorPickerView extends com.skydoves.colorpickerview.ColorPickerView {

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorListener(final ColorListener listener) {
        setColorListener(new com.skydoves.colorpickerview.listeners.ColorListener() {
            @Override
            public void onColorSelected(int color, boolean fromUser) {
                listener.onColorResult(color, fromUser);
            }
        });
    }
}
