/*
 * Straight-line brush: it joins the first and last path points, ignoring those between, and
 * reports a frame around the segment. The inherited useDefaultFrame flag chooses between
 * ShapeBrush's frame and the segment's bounding box widened for the stroke by an angle-dependent
 * amount.
 */
package selrevio.brush;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import app.drawing.model.DrawingPath;
import app.drawing.model.DrawingPoint;

import cn.galsalor.liveroom.drawingview.brush.drawing.ShapeBrush;

public class LineBrush extends ShapeBrush {

	public LineBrush(float strokeWidth, int color, FillType fillType) {
		super(strokeWidth, color, fillType, false);
	}

	@Override
	public Frame drawPath(Canvas canvas, DrawingPath drawingPath, DrawingOptions options) {
		applyPaint();
		if (drawingPath.getPoints().size() > 1) {
			DrawingPoint firstPoint = drawingPath.getPoints().get(0);
			DrawingPoint currentPoint = drawingPath.getPoints().get(drawingPath.getPoints().size() - 1);
			RectF boundingBox = new RectF(
					Math.min(firstPoint.pointX, currentPoint.pointX),
					Math.min(firstPoint.pointY, currentPoint.pointY),
					Math.max(firstPoint.pointX, currentPoint.pointX),
					Math.max(firstPoint.pointY, currentPoint.pointY)
			);
			Frame outputFrame;
			// When useDefaultFrame is set, the superclass computes the frame instead of the
			// widening below.
			if (useDefaultFrame) {
				outputFrame = super.drawPath(canvas, drawingPath, options);
			} else {
				// widen the box by the stroke's extent along the line's angle
				outputFrame = new Frame(boundingBox);
				// Padding grows with the slope. A horizontal segment of length 10 with strokeWidth
				// 4 gives sin = 0 and cos = π/2, each π/4 away, so dw = dh = √2 · cos(π/4) · 2 =
				// 2, half the stroke; at 45° both angles are 0 and dw = dh = √2 · 2 ≈ 2.83.
				double lw = boundingBox.right - boundingBox.left;
				double lh = boundingBox.bottom - boundingBox.top;
				double lenght = Math.sqrt((lw * lw) + (lh * lh));
				// A zero-length segment skips the division and keeps both values at 0, which still
				// yields half a stroke of padding.
				double sin = lenght == 0 ? 0 : Math.asin(lh / lenght);
				double cos = lenght == 0 ? 0 : Math.asin(lw / lenght);
				double sinAngle = Math.abs(sin - (Math.PI / 4));
				double cosAngle = Math.abs(cos - (Math.PI / 4));
				double sinR = Math.cos(sinAngle) * (strokeWidth / 2);
				double dw = Math.sqrt(2) * sinR;
				double cosR = Math.cos(cosAngle) * (strokeWidth / 2);
				double dh = Math.sqrt(2) * cosR;
				outputFrame.left -= dw;
				outputFrame.top -= dh;
				outputFrame.right += dw;
				outputFrame.bottom += dh;
			}

			if (!options.isFetchFrameOnly() && canvas != null) {
				Path path = new Path();
				path.moveTo(firstPoint.pointX, firstPoint.pointY);
				path.lineTo(currentPoint.pointX, currentPoint.pointY);
				if (options.shouldOffset()) {
					// Moves the line so the frame's top-left corner becomes the canvas origin.
					path.offset(-outputFrame.left, -outputFrame.top);
				}
				canvas.drawPath(path, getPaint());
			}

			return outputFrame;
		}
		// Fewer than two points cannot form a line, so the frame is empty and nothing is drawn.
		return Frame.EmptyFrame();
	}
}
