/*
 * NumberPicker whose selection divider is swapped for an app drawable of height 1, by reflection
 * on its private fields. It has only the AttributeSet constructor, the one layout inflation calls.
 */
package cn.galsalor.commonview.picker;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.NumberPicker;

import cn.galsalor.commonview.R;

import java.lang.reflect.Field;

/**
 * NumberPicker given the R.drawable.divider line at height 1, like the spinners of CustomDatePicker
 * and CustomTimePicker.
 */
public class CustomNumberPicker extends NumberPicker {
    private static final String TAG = "CustomNumberPicker";

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The NumberPicker fields are reached by reflection, so this is done only up to API 27;
        // newer versions keep the stock divider.
        if (Build.VERSION.SDK_INT <= 27) {
            try {
                Field selectionDividerField = NumberPicker.class.getDeclaredField("mSelectionDivider");
                selectionDividerField.setAccessible(true);
                // Each field is set on its own: if this one is found but the height field is
                // missing, the new drawable keeps the stock height.
                selectionDividerField.set(this, getResources().getDrawable(R.drawable.divider));
                Field selectionDividerHeightField = NumberPicker.class.getDeclaredField("mSelectionDividerHeight");
                selectionDividerHeightField.setAccessible(true);
                selectionDividerHeightField.set(this, 1);
            } catch (NoSuchFieldException e) {
                // Failures are only logged, and the picker keeps whatever divider it already has.
                Log.e(TAG, "NoSuchFieldException in CustomNumberPicker", e);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "IllegalAccessException in CustomNumberPicker", e);
            }
        }
    }
}
