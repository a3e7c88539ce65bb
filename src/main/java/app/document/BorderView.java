/*
 * Paints a translucent mask over the view's whole area and a black line along each of its four
 * edges, reading the measured size on every draw, and redraws whenever the size changes so the
 * border follows the new bounds.
 */
package app.document;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.galsalor.common.util.ScreenUtil;

public class BorderView extends View {

    public Paint paint;

    public BorderView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        // Line thickness comes only from this stroke width; drawLine ignores the fill style set
        // above.
        paint.setStrokeWidth(ScreenUtil.dip2Px(3));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 遮罩层颜色
        canvas.drawColor(Color.parseColor("#44ffffff"));
        // 画边框
        canvas.drawLine(0, 0, getMeasuredWidth(), 0, paint);
        // Each line is centred on an edge, so roughly half of the stroke lies outside the view's
        // bounds and only the inner half shows.
        canvas.drawLine(0, 0, 0, getMeasuredHeight(), paint);
        canvas.drawLine(getMeasuredWidth(), 0, getMeasuredWidth(), getMeasuredHeight(), paint);
        canvas.drawLine(0, getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight(), paint);

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        invalidate();
    }
}
