/*
 * Gives a spinner-style TimePicker the same divider styling as the date picker, applied to its
 * hour, minute and AM/PM NumberPickers on API 27 and below. setInterval turns the minute spinner
 * into steps of a given size. setInterval finds the minute picker through a reflected id as well,
 * has no API check, and prints its failures instead of throwing them.
 */
package cn.galsalor.commonview.picker;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import cn.galsalor.commonview.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CustomTimePicker extends TimePicker {
    private static final String TAG = "CustomTimePicker";

    public CustomTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT <= 27) {
            try {
                Class<?> idClass = Class.forName("com.android.internal.R$id");
                Field hourField = idClass.getField("hour");
                Field minuteField = idClass.getField("minute");
                Field amPmField = idClass.getField("amPm");
                NumberPicker hourView = (NumberPicker) findViewById(hourField.getInt(null));
                NumberPicker minuteView = (NumberPicker) findViewById(minuteField.getInt(null));
                NumberPicker amPmView = (NumberPicker) findViewById(amPmField.getInt(null));
                Class<?> numberPickerClass = Class.forName("android.widget.NumberPicker");
                // The divider drawable and height are private NumberPicker fields, so
                // setAccessible must run before each of them is written.
                Field selectionDividerField = numberPickerClass.getDeclaredField("mSelectionDivider");
                selectionDividerField.setAccessible(true);
                selectionDividerField.set(hourView, getResources().getDrawable(R.drawable.divider));
                selectionDividerField.set(minuteView, getResources().getDrawable(R.drawable.divider));
                selectionDividerField.set(amPmView, getResources().getDrawable(R.drawable.divider));
                Field selectionDividerHeightField = numberPickerClass.getDeclaredField("mSelectionDividerHeight");
                selectionDividerHeightField.setAccessible(true);
                selectionDividerHeightField.set(hourView, 1);
                selectionDividerHeightField.set(minuteView, 1);
                selectionDividerHeightField.set(amPmView, 1);
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "ClassNotFoundException in CustomTimePicker", e);
            } catch (NoSuchFieldException e) {
                Log.e(TAG, "NoSuchFieldException in CustomTimePicker", e);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "IllegalAccessException in CustomTimePicker", e);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "IllegalArgumentException in CustomTimePicker", e);
            }
        }
    }

    /**
     * 根据分钟间隔设置分钟选项
     *
     * @param interval 分钟间隔
     */
    public void setInterval(int interval) {
        // Every Exception is caught here, so a missing id field, or a null picker in a mode
        // without spinners, only prints a stack trace.
        try {
            Class<?> idClass = Class.forName("com.android.internal.R$id");
            Field minuteField = idClass.getField("minute");// 获取系统私有属性
            NumberPicker numberPicker = (NumberPicker) findViewById(minuteField.getInt(null));
            numberPicker.setMinValue(0);
            // The picker's values become indexes. Interval 15 gives range 0..3, and the loop below
            // labels them 00, 15, 30 and 45. An interval of 0 throws ArithmeticException here,
            // which is caught below after setMinValue has already run.
            numberPicker.setMaxValue((60 / interval) - 1);
            List<String> displayedValues = new ArrayList<>();
            for (int i = 0; i < 60; i += interval) {
                // %02d pads to two digits, so minute 5 shows as 05.
                displayedValues.add(String.format("%02d", i));
            }
            numberPicker.setDisplayedValues(displayedValues.toArray(new String[0]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
