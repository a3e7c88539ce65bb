/*
 * Holds text size, colour and style flags and turns them into one reused TextPaint. drawPath only
 * measures: it returns a box at the last point, as wide as the text size and one line high,
 * without drawing; DrawingLayerView works out the full text box itself.
 */
package board.sdk.core.canvas.brush.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import app.drawing.model.DrawingPath;
import app.drawing.model.DrawingPoint;

import cn.galsalor.liveroom.drawingview.brush.Brush;

/**
 * Brush of text layers. {@code size} is the painted text size, {@code baseSize} the raw font size
 * sent to the other members, {@code style} a Typeface style.
 */
public class TextBrush extends Brush {

    public float size;
    public float baseSize;
    public int color;
    public int style;
    public TextPaint paint;

    public TextBrush(float size, int color, int style) {
        this.size = size;
        this.baseSize = size;
        this.color = color;
        this.style = style;
    }

    public TextPaint getPaint() {
        // Created once, but every call resets size, colour and style from the fields, so a changed
        // field takes effect on the next getPaint.
        if (paint == null) {
            paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        }
        paint.setTextSize(size);
        paint.setColor(color);
        // Bit 1 of style gives fake bold and bit 2 a skew of -0.25, e.g. style 3 gives both.
        paint.setFakeBoldText((style & 1) != 0);
        paint.setTextSkewX((style & 2) != 0 ? -0.25f : 0f);
        return paint;
    }

    /**
     * The text box starts at the last point of the path and is one line high; the text itself is
     * drawn by the layer view that holds it.
     */
    @Override
    public Frame drawPath(Canvas canvas, DrawingPath drawingPath, DrawingOptions options) {
        if (drawingPath.getPoints().isEmpty()) {
            return Frame.EmptyFrame();
        }
        DrawingPoint p = drawingPath.getPoints().get(drawingPath.getPoints().size() - 1);
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        return new Frame(new RectF(p.pointX, p.pointY, p.pointX + size, p.pointY + (fm.bottom - fm.top)));
    }
}
