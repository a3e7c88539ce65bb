/*
 * Axis-aligned ellipse brush: the first path point is the centre, and the horizontal and vertical
 * distances to the last point are the two semi-axes. It returns the ellipse's box padded by half
 * the stroke and, when a canvas is given and more than the frame is requested, draws the ellipse
 * with the brush paint.
 */
package selrevio.brush;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import app.drawing.model.DrawingPath;
import app.drawing.model.DrawingPoint;

import cn.galsalor.liveroom.drawingview.brush.drawing.ShapeBrush;

public class OvalBrush extends ShapeBrush {

	public OvalBrush(float strokeWidth, int color, FillType fillType) {
		super(strokeWidth, color, fillType, false);
	}

	@Override
	public boolean isRounded() {
		return true;
	}

	@Override
	public Frame drawPath(Canvas canvas, DrawingPath drawingPath , DrawingOptions options) {
		applyPaint();
		if (drawingPath.getPoints().size() > 1) {
			DrawingPoint firstPoint = drawingPath.getPoints().get(0);
			DrawingPoint currentPoint = drawingPath.getPoints().get(drawingPath.getPoints().size() - 1);
			float x1 = firstPoint.pointX;
			float y1 = firstPoint.pointY;
			// Example: centre (10,10) and last point (16,14) give a = 6, b = 4 and a box
			// (4,6,16,14); with strokeWidth 2 the frame is (3,5,17,15).
			float a = Math.abs(currentPoint.pointX - x1);
			float b = Math.abs(currentPoint.pointY - firstPoint.pointY);
			RectF realFrame = new RectF();
			realFrame.left = x1 - a;
			realFrame.top = y1 - b;
			realFrame.right = x1 + a;
			realFrame.bottom = y1 + b;
			Frame outputFrame = toFrame(realFrame);

			if (!options.isFetchFrameOnly() && canvas != null) {
				Path path = new Path();
				// The oval follows the unpadded box, so the stroke straddles the ellipse edge and
				// fills the half-stroke padding of the frame.
				path.addOval(realFrame, Path.Direction.CW);

				RectF middle = new RectF(realFrame);
				middle.left += strokeWidth / 2;
				middle.top += strokeWidth / 2;
				middle.right -= strokeWidth / 2;
				middle.bottom -= strokeWidth / 2;

				if (options.shouldOffset()) {
					// Shifts the ellipse so the frame's top-left corner lands on the canvas
					// origin.
					path.offset(-outputFrame.left, -outputFrame.top);
				}
				canvas.drawPath(path, getPaint());
			}

			return outputFrame;
		}
		// Fewer than two points define no axes, so an empty frame is returned.
		return Frame.EmptyFrame();
	}
}
