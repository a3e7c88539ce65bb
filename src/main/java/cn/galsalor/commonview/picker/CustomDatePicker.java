/*
 * Restyles the selection dividers of a spinner-style DatePicker on API level 27 and below. After
 * the superclass builds its children, the constructor reads the month, day and year id fields by
 * reflection to find the three NumberPickers. It then writes NumberPicker's private divider
 * drawable and divider height fields on each of them. Any of the caught exceptions is only logged,
 * and the widget keeps whatever was set before the throw.
 */
package cn.galsalor.commonview.picker;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import cn.galsalor.commonview.R;

import java.lang.reflect.Field;

public class CustomDatePicker extends DatePicker {
    private static final String TAG = "CustomDatePicker";

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // API 28 began restricting reflection on non-SDK members, so newer levels skip this and
        // keep the platform's dividers.
        if (Build.VERSION.SDK_INT <= 27) {
            try {
                Class<?> idClass = Class.forName("com.android.internal.R$id");
                Field monthField = idClass.getField("month");
                Field dayField = idClass.getField("day");
                Field yearField = idClass.getField("year");
                NumberPicker monthView = (NumberPicker) findViewById(monthField.getInt(null));
                NumberPicker dayView = (NumberPicker) findViewById(dayField.getInt(null));
                NumberPicker yearView = (NumberPicker) findViewById(yearField.getInt(null));
                Class<?> numberPickerClass = Class.forName("android.widget.NumberPicker");
                // The divider fields are private to NumberPicker, so they need getDeclaredField
                // and setAccessible before they can be set.
                Field selectionDividerField = numberPickerClass.getDeclaredField("mSelectionDivider");

                selectionDividerField.setAccessible(true);
                selectionDividerField.set(monthView, getResources().getDrawable(R.drawable.divider));
                selectionDividerField.set(dayView, getResources().getDrawable(R.drawable.divider));
                selectionDividerField.set(yearView, getResources().getDrawable(R.drawable.divider));
                Field selectionDividerHeightField = numberPickerClass.getDeclaredField("mSelectionDividerHeight");
                selectionDividerHeightField.setAccessible(true);
                // The same height of 1 goes to all three pickers.
                selectionDividerHeightField.set(monthView, 1);
                selectionDividerHeightField.set(yearView, 1);
                selectionDividerHeightField.set(dayView, 1);
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "ClassNotFoundException in CustomDatePicker", e);
            } catch (NoSuchFieldException e) {
                Log.e(TAG, "NoSuchFieldException in CustomDatePicker", e);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "IllegalAccessException in CustomDatePicker", e);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "IllegalArgumentException in CustomDatePicker", e);
            }
        }
    }
}
