/*
 * Builds an axis-aligned rectangle from the first and last path points, ignoring every point
 * between, and reports its frame; given a canvas it also paints the outline, optionally filled
 * first. Paths of fewer than two points yield an empty frame.
 */
package board.sdk.core.canvas.brush.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import app.drawing.model.DrawingPath;
import app.drawing.model.DrawingPoint;

import cn.galsalor.liveroom.drawingview.brush.drawing.ShapeBrush;

/**
 * 矩形: the rectangle spanned by the first and the last point.
 */
public class RectangleBrush extends ShapeBrush {

    /** Fill the rectangle with the brush colour under its outline. */
    public boolean hasBackground;

    public RectangleBrush(float strokeWidth, int color, FillType fillType, boolean useDefaultFrame) {
        super(strokeWidth, color, fillType, useDefaultFrame);
    }

    @Override
    public Frame drawPath(Canvas canvas, DrawingPath drawingPath, DrawingOptions options) {
        applyPaint();
        if (drawingPath.getPoints().size() > 1) {
            DrawingPoint first = drawingPath.getPoints().get(0);
            DrawingPoint last = drawingPath.getPoints().get(drawingPath.getPoints().size() - 1);
            // Min and max order the corners so dragging up or left still gives a positive
            // rectangle, e.g. points (50,80) and (10,20) give (10,20)-(50,80).
            RectF rect = new RectF(Math.min(first.pointX, last.pointX), Math.min(first.pointY, last.pointY),
                    Math.max(first.pointX, last.pointX), Math.max(first.pointY, last.pointY));
            Frame outputFrame = toFrame(rect);
            if (!options.isFetchFrameOnly() && canvas != null) {
                if (options.shouldOffset()) {
                    // Shifts by the frame's left and top so drawing is relative to the frame's
                    // top-left corner; the returned frame stays in board coordinates.
                    rect.offset(-outputFrame.left, -outputFrame.top);
                }
                if (hasBackground) {
                    // The paint's style is saved and restored so the fill pass does not change the
                    // outline drawn next.
                    Paint.Style style = getPaint().getStyle();
                    getPaint().setStyle(Paint.Style.FILL);
                    canvas.drawRect(rect, getPaint());
                    getPaint().setStyle(style);
                }
                canvas.drawRect(rect, getPaint());
            }
            return outputFrame;
        }
        return Frame.EmptyFrame();
    }
}
