/*
 * Circle brush: the first path point is the centre and the distance to the last point is the
 * radius, so points in between are ignored. It returns the circle's box padded by half the stroke
 * width, and draws the circle with the brush paint only when a canvas is given and more than the
 * frame is requested.
 */
package selrevio.brush;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import app.drawing.model.DrawingPath;
import app.drawing.model.DrawingPoint;

import cn.galsalor.liveroom.drawingview.brush.drawing.ShapeBrush;

/**
 * 圆形
 */
public class CircleBrush extends ShapeBrush {

	public CircleBrush(float strokeWidth,int color,FillType fillType) {
		super(strokeWidth, color,fillType, false);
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
			// Example: first (0,0), last (3,4) gives r = 5 and a box (-5,-5,5,5); with strokeWidth
			// 2, toFrame yields (-6,-6,6,6).
			float r = (float) Math.sqrt(Math.pow(Math.abs(currentPoint.pointX - x1), 2) + Math.pow(Math.abs(currentPoint.pointY - firstPoint.pointY), 2));
			RectF realFrame = new RectF();
			realFrame.left = x1 - r;
			realFrame.top = y1 - r;
			realFrame.right = x1 + r;
			realFrame.bottom = y1 + r;
			Frame outputFrame = toFrame(realFrame);

			if (!options.isFetchFrameOnly() && canvas != null) {
				Path path = new Path();
				path.addCircle(x1, y1, r, Path.Direction.CW);
				if (options.shouldOffset()) {
					// Shifts the circle so the frame's top-left corner lands on the canvas origin.
					path.offset(-outputFrame.left, -outputFrame.top);
				}
				canvas.drawPath(path, getPaint());
			}

			return outputFrame;
		}
		// An empty or single-point path has no radius, so an empty frame is returned and nothing
		// is drawn.
		return Frame.EmptyFrame();
	}
}
