/*
 * Base for brushes that draw with one Paint: it holds width and colour, creates the paint lazily,
 * and by default returns the padded bounding frame of all path points without drawing anything.
 * Subclasses override applyPaint to add styles and drawPath to draw, reusing toFrame to pad their
 * own boxes.
 */
package selrevio.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import app.drawing.model.DrawingPath;
import app.drawing.model.DrawingPoint;

import cn.galsalor.liveroom.drawingview.brush.Brush;

public abstract class StrokeBrush extends Brush {

	public float      strokeWidth;
	public float      spacing;
	public int        color;
	/**
	 * Created on the first getPaint call; read it through getPaint, since the field stays null
	 * until then.
	 */
	public Paint paint;

	public StrokeBrush(float strokeWidth, int color) {
		this.strokeWidth = strokeWidth;
		this.color = color;
	}

	public StrokeBrush() {
	}

	public Paint getPaint() {
		// The field is set before applyPaint runs, so the getPaint calls inside applyPaint return
		// this paint rather than building another; applyPaint dispatches to any subclass override.
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setDither(true);
			applyPaint();
		}
		return paint;
	}

	/**
	 * Copies the current width and colour onto the paint; drawPath calls it first so field changes
	 * since the last draw take effect.
	 */
	public void applyPaint() {
		getPaint().setStrokeWidth(strokeWidth);
		getPaint().setColor(color);
	}

	@Override
	public Frame drawPath(Canvas canvas, DrawingPath drawingPath , DrawingOptions options) {
		applyPaint();
		// An empty path returns an empty frame.
		if (drawingPath.getPoints().size() < 1) {
			return Frame.EmptyFrame();
		}
		RectF realFrame = new RectF();
		DrawingPoint firstPoint = drawingPath.getPoints().get(0);
		realFrame.left = firstPoint.pointX;
		realFrame.top = firstPoint.pointY;
		realFrame.right = firstPoint.pointX;
		realFrame.bottom = firstPoint.pointY;
		// Example: points (10,10), (30,5), (20,20) give a box (10,5,30,20); with strokeWidth 4,
		// toFrame returns (8,3,32,22).
		for (int i = 1; i < drawingPath.getPoints().size(); i ++) {
			DrawingPoint point = drawingPath.getPoints().get(i);
			realFrame.left = Math.min(point.pointX, realFrame.left);
			realFrame.top = Math.min(point.pointY, realFrame.top);
			realFrame.right = Math.max(point.pointX, realFrame.right);
			realFrame.bottom = Math.max(point.pointY, realFrame.bottom);
		}
		return toFrame(realFrame);
	}

	/**
	 * Grows the box by half the stroke on every side, because a stroke is centred on its geometry
	 * and reaches that far beyond it.
	 */
	public Frame toFrame(RectF realFrame) {
		return new Frame(
				realFrame.left - strokeWidth / 2,
				realFrame.top - strokeWidth / 2,
				realFrame.right + strokeWidth / 2,
				realFrame.bottom + strokeWidth / 2
		);
	}

}
