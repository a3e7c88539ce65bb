/*
 * A text view fixed to a bold, centred letter; its only constructor takes an AttributeSet, as
 * inflation from a layout passes one.
 */
package cn.galsalor.liveroom.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Right-menu button of the text tool: a bold "A", shown instead of the pen colour button in text mode.
 */
public class DrawTextColorView extends AppCompatTextView {

    public DrawTextColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("A");
        setGravity(Gravity.CENTER);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
