/*
 * Adds nothing to AppCompatRadioButton: the three constructors only forward their arguments, so
 * XML inflation and creation in code both reach the superclass unchanged.
 */
package cn.galsalor.liveroom.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * A tab title of TabPager; its text may carry an unread count.
 */
public class RedDotRadioButton extends AppCompatRadioButton {

    public RedDotRadioButton(Context context) {
        super(context);
    }

    public RedDotRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedDotRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
