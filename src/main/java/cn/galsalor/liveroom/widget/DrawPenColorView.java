/*
 * Draws a pen color preview as three concentric circles: a thin outline ring, a partly transparent
 * dark fill just inside it, and a center dot in currentColor whose size is radius. Each setter
 * stores its value and requests a redraw.
 */
package cn.galsalor.liveroom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.galsalor.common.util.ScreenUtil;

public class DrawPenColorView extends View {
    public Paint paint;

    public int currentColor;

    public float radius;

    public DrawPenColorView(Context context) {
        this(context, null);
    }

    public DrawPenColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawPenColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        currentColor = Color.parseColor("#FF2910");
        radius = ScreenUtil.dip2Px(3);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.parseColor("#57595F"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        // The ring's radius is half the measured width, and the fill below uses one pixel less so
        // it stays inside the one-pixel stroke.
        canvas.drawCircle(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, getMeasuredWidth() / 2f, paint);

        paint.setColor(Color.parseColor("#000000"));
        paint.setStyle(Paint.Style.FILL);
        // Alpha must come after setColor, which replaces it; 179 of 255 leaves the fill partly
        // transparent.
        paint.setAlpha(179);
        canvas.drawCircle(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, getMeasuredWidth() / 2f - 1, paint);

        // setColor replaces the 179 alpha with currentColor's own, and the style is still FILL
        // from the step above.
        paint.setColor(currentColor);
        canvas.drawCircle(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, radius, paint);
    }

    public void setCurrentColor(int currentColor) {
        this.currentColor = currentColor;
        // postInvalidate may be called from any thread.
        postInvalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        postInvalidate();
    }
}
