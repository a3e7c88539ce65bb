/*
 * Draws a swatch circle sized from the smaller half-side, with an optional grey outline and an
 * optional selection ring in the outer band. isFirstItem and showSelection are read at draw time:
 * setShowColor redraws at once, while changes to those two fields appear on the next draw.
 */
package cn.galsalor.liveroom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round colour swatch of the save-board colour list. The selected swatch gets a ring around it;
 * the first swatch (the skin's theme colour) is outlined so that it shows on any background.
 */
public class ClassRoomColorView extends View {
    public boolean isFirstItem;
    public boolean showSelection;
    private int showColor = Color.WHITE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClassRoomColorView(Context context) {
        this(context, null);
    }

    public ClassRoomColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowColor(int color) {
        showColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // The outer sixth of the radius holds the ring, and the band just inside it is a gap. A
        // 60-pixel view gives radius 30, ring 5 and swatch 20.
        float ring = radius / 6f;
        // The swatch leaves room for the ring.
        float swatch = radius - ring * 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(showColor);
        canvas.drawCircle(cx, cy, swatch, paint);
        paint.setStyle(Paint.Style.STROKE);
        if (isFirstItem) {
            paint.setStrokeWidth(1f);
            paint.setColor(Color.GRAY);
            canvas.drawCircle(cx, cy, swatch, paint);
        }
        if (showSelection) {
            paint.setStrokeWidth(ring);
            paint.setColor(Color.parseColor("#11C879"));
            // The ring is centred at the radius minus half the stroke, so its outer edge meets the
            // view's edge.
            canvas.drawCircle(cx, cy, radius - ring / 2, paint);
        }
    }
}
