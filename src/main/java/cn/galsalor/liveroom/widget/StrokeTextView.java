/*
 * A TextView subclass that keeps its own paint as strokePaint and leaves drawing to
 * AppCompatTextView. setTextColorUseReflection writes TextView's private mCurTextColor field
 * through reflection and then sets the paint color. If the field lookup or write fails, the stack
 * trace is printed and the paint color is still set.
 */
package cn.galsalor.liveroom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.galsalor.liveroom.R;

import java.lang.reflect.Field;

public class StrokeTextView extends AppCompatTextView {
    /**
     * Refers to the paint the TextView draws with, so color changes to it affect the drawn text.
     */
    public TextPaint strokePaint = getPaint();

    public StrokeTextView(Context context, int width, int height) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet set) {
        super(context, set);

        TypedArray array = context.obtainStyledAttributes(set, R.styleable.StrokeTextView);
        array.getColor(R.styleable.StrokeTextView_internalColor, 16777215);
        array.getColor(R.styleable.StrokeTextView_outerColor, 16777215);
    }

    public StrokeTextView(Context context, AttributeSet set, int defStyleAttr, int width, int height) {
        super(context, set, defStyleAttr);
    }

    private void setTextColorUseReflection(int color) {
        Field textColorField;
        try {
            // The private field is opened with setAccessible only for this write and closed again
            // right after.
            textColorField = TextView.class.getDeclaredField("mCurTextColor");
            textColorField.setAccessible(true);
            textColorField.set(this, color);
            textColorField.setAccessible(false);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            e.printStackTrace();
        }
        strokePaint.setColor(color);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
