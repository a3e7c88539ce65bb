/*
 * Scale detector that keeps a cumulative zoom clamped between 1 and 3. When a finger lifts or the
 * gesture is cancelled, the current zoom is committed to savedScale, so the next pinch starts from
 * it. Each event recomputes currentScale from savedScale times the gesture's scale factor.
 */
package app.live.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.evaluate.CommonUtilKt;

public final class ZoomGestureDetector extends ScaleGestureDetector {

    public float savedScale = 1;
    public float currentScale = 1;

    public ZoomGestureDetector(Context context,
                               OnScaleGestureListener onScaleGestureListener) {
        super(context, onScaleGestureListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_CANCEL ||
                event.getAction() == MotionEvent.ACTION_UP ||
                event.getAction() == MotionEvent.ACTION_POINTER_UP ||
                event.getAction() == MotionEvent.ACTION_POINTER_2_UP) {
            savedScale = currentScale;
        }
        // Example: savedScale 2 and scale factor 1.8 give 3.6, which is clamped to 3.
        currentScale = (savedScale * getScaleFactor() >= 3.0f) ? 3.0f : ((savedScale * getScaleFactor() <= 1.0f) ? 1.0f : (savedScale * getScaleFactor()));
        // report the event only while zoomed in with a real multi-touch scale change
        if (!(currentScale <= 1.0f) && getScaleFactor() != 1.0f) {
            // Factors within getSamsungOffset of 1, or single-pointer events, are treated as no
            // real pinch and fall through to false.
            if (!(getScaleFactor() >= 1 - CommonUtilKt.getSamsungOffset() && getScaleFactor() <= CommonUtilKt
                    .getSamsungOffset() + 1) && event.getPointerCount() != 1) {
                return handled;
            }
        }
        return false;
    }
}
