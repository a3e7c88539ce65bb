/*
 * Freehand pen brush that draws a smoothed curve through every point of the path. It takes its
 * frame from StrokeBrush, which bounds all points and pads by half the stroke, and then builds a
 * Path: a filled dot for a single point, otherwise quadratic curves ending at midpoints of
 * successive points. The curve reaches the last point only once the stroke has ended, and round
 * caps and joins are set on every paint refresh.
 */
package selrevio.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import app.drawing.model.DrawingPath;
import app.drawing.model.DrawingPoint;

import cn.galsalor.liveroom.R;

public class SmoothPenBrush extends StrokeBrush {

	/**
	 * Default pen: black, with its width read in pixels from the drawingViewBrushDefaultSize
	 * dimension.
	 */
	public static SmoothPenBrush createDefault(Context context) {
		return new SmoothPenBrush(
				context.getResources().getDimensionPixelSize(R.dimen.drawingViewBrushDefaultSize),
				Color.BLACK
		);
	}

	public SmoothPenBrush(float strokeWidth, int color) {
		super(strokeWidth, color);
	}

	public SmoothPenBrush() {
		super();
	}

	@Override
	public void applyPaint() {
		super.applyPaint();
		getPaint().setStyle(Paint.Style.STROKE);
		getPaint().setStrokeCap(Paint.Cap.ROUND);
		getPaint().setStrokeJoin(Paint.Join.ROUND);
		getPaint().setStrokeMiter(0);
	}

	@Override
	public Frame drawPath(Canvas canvas, DrawingPath drawingPath, DrawingOptions options) {
		applyPaint();
		if (drawingPath.getPoints().size() > 0) {
			Frame realFrame = super.drawPath(canvas, drawingPath, options);
			// Frame-only requests, or calls without a canvas, stop once the bounds are known.
			if (options.isFetchFrameOnly() || canvas == null) {
				return realFrame;
			}
			DrawingPoint a = drawingPath.getPoints().get(0);
			DrawingPoint b = drawingPath.getPoints().get(drawingPath.getPoints().size() - 1);
			Path path = new Path();
			// A single point draws a filled dot of diameter strokeWidth in place of a zero-length
			// stroke.
			if (drawingPath.getPoints().size() == 1) {
				getPaint().setStyle(Paint.Style.FILL);
				path.addCircle(a.pointX, a.pointY, strokeWidth / 2, Path.Direction.CW);
			} else if (drawingPath.getPoints().size() > 1) {
				path.moveTo(a.pointX, a.pointY);
				for (int i = 1; i < drawingPath.getPoints().size(); i ++) {
					DrawingPoint previousPoint = drawingPath.getPoints().get(i - 1);
					DrawingPoint currentPoint = drawingPath.getPoints().get(i);
					double length = Math.sqrt(Math.pow(currentPoint.pointX - previousPoint.pointX, 2) + Math.pow(currentPoint.pointY - previousPoint.pointY, 2));
					if (length < 2) { // too short to use quad to
						path.lineTo(currentPoint.pointX, currentPoint.pointY);
					} else {
						// Curves to the midpoint of each segment with the previous point as
						// control, so pieces meet at midpoints and the sampled points only pull
						// the curve; for (0,0) then (10,0) this piece ends at (5,0).
						path.quadTo(previousPoint.pointX, previousPoint.pointY, (currentPoint.pointX + previousPoint.pointX) / 2, (currentPoint.pointY + previousPoint.pointY) / 2);
					}
					// While drawing, the path stops at the last midpoint; after touch up, a forced
					// finish or an end request, the final half segment is added on the last
					// iteration so the line reaches the last point.
					boolean afterUp = (options.pointerState & DrawingPointerState.TouchUp.state()) == DrawingPointerState.TouchUp.state()
							|| (options.pointerState & DrawingPointerState.ForceFinish.state()) == DrawingPointerState.ForceFinish.state()
							|| options.shouldEnd();
					if (afterUp && i == drawingPath.getPoints().size() - 1) {
						path.quadTo((previousPoint.pointX + currentPoint.pointX) / 2, (previousPoint.pointY + currentPoint.pointY) / 2, currentPoint.pointX, currentPoint.pointY);
					}
				}
			}
			if (options.shouldOffset()) {
				// Shifts the path so the frame's top-left corner lands on the canvas origin.
				path.offset(-realFrame.left, -realFrame.top);
			}
			canvas.drawPath(path, getPaint());
			return realFrame;
		}
		return Frame.EmptyFrame();
	}

}
