/*
 * Shape brushes build on the stroke brush and only adjust its paint. After the parent's paint
 * setup, applyPaint turns fillType into a fill or stroke style and isRounded into round or mitred
 * joins, so a subclass overrides isRounded to get round joins.
 */
package cn.galsalor.liveroom.drawingview.brush.drawing;

import android.graphics.Paint;

import selrevio.brush.StrokeBrush;

/**
 * Base of the shape brushes (line, circle, oval, rectangle): a solid or hollow outline.
 */
public class ShapeBrush extends StrokeBrush {

    public enum FillType {
        Solid,
        Hollow
    }

    public FillType fillType = FillType.Hollow;
    /** Use the plain padded bounding box of the points as the frame. */
    public boolean useDefaultFrame;

    public ShapeBrush() {
        super();
    }

    public ShapeBrush(float strokeWidth, int color, FillType fillType, boolean useDefaultFrame) {
        super(strokeWidth, color);
        this.fillType = fillType;
        this.useDefaultFrame = useDefaultFrame;
    }

    /**
     * Whether the shape has no corners, drawn with round joins.
     */
    public boolean isRounded() {
        return false;
    }

    @Override
    public void applyPaint() {
        super.applyPaint();
        // These are set after super.applyPaint, so these two settings are the last ones applied to
        // the paint.
        getPaint().setStyle(fillType == FillType.Solid ? Paint.Style.FILL : Paint.Style.STROKE);
        getPaint().setStrokeJoin(isRounded() ? Paint.Join.ROUND : Paint.Join.MITER);
    }
}
