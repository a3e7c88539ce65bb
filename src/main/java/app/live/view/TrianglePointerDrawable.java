/*
 * Draws a solid triangle of one color that fills a width-by-height box and reports that box as its
 * intrinsic size. The BubblePop's arrowUp flag, read at each draw, decides whether the tip points
 * up or down.
 */
package app.live.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import cn.galsalor.liveroom.widget.BubblePop;

public final class TrianglePointerDrawable extends Drawable {
    public final int color;
    public final float width;
    public final float height;
    public final BubblePop pop;

    public TrianglePointerDrawable(BubblePop pop, int color, float width, float height) {
        this.pop = pop;
        this.color = color;
        this.width = width;
        this.height = height;
    }

    @Override
    public void draw(Canvas canvas) {
        Path path = new Path();
        Paint paint = new Paint();
        paint.setColor(this.color);
        paint.setStyle(Paint.Style.FILL);
        // With arrowUp false, the base runs along the top and the tip sits at the bottom centre;
        // with it true, the two swap. Example: width 20 and height 10 give a downward triangle
        // with corners (0,0), (20,0) and (10,10).
        if (!pop.arrowUp) {
            path.moveTo(0.0F, 0.0F);
            path.lineTo(this.width, 0.0F);
            path.lineTo(this.width / (float) 2, this.height);
        } else {
            path.moveTo(0.0F, this.height);
            path.lineTo(this.width, this.height);
            path.lineTo(this.width / (float) 2, 0.0F);
        }

        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Alpha and color filter calls have no effect, and the paint always uses the stored color.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Fractional sizes are truncated, so a width of 12.7 reports 12.
     */
    @Override
    public int getIntrinsicWidth() {
        return (int) this.width;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) this.height;
    }
}
