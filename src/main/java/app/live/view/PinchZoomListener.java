/*
 * Turns pinch gestures into a uniform view scale kept between 1 and 3, and reports it to an
 * optional listener. Each gesture multiplies the scale at which the last one ended, which
 * onScaleEnd stores in previousScale.
 */
package app.live.view;

import android.view.ScaleGestureDetector;
import android.view.View;

import cn.galsalor.liveroom.widget.GestureViewController;

import app.evaluate.CommonUtilKt;

public final class PinchZoomListener implements ScaleGestureDetector.OnScaleGestureListener {
    public final View view;
    public GestureViewController.OnScaleListener listener;
    public float scale;
    public float previousScale;
    public boolean zooming;

    public PinchZoomListener(View view) {
        this.view = view;
        scale = 1.0f;
        previousScale = 1.0f;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // When the offset from CommonUtilKt is nonzero, scale factors within that offset of 1 are
        // ignored and the scale is left unchanged.
        if (CommonUtilKt.getSamsungOffset() != 0f && detector.getScaleFactor() >= 1 - CommonUtilKt.getSamsungOffset()
                && detector.getScaleFactor() <= 1 + CommonUtilKt.getSamsungOffset()) {
            return false;
        }

        //user is zooming
        scale = previousScale * detector.getScaleFactor();

        if (scale < 1.0f) {
            scale = 1.0f;
            view.setScaleX(1.0f);
        } else if (scale >= 1.0f && scale <= 3.0f) {
            view.setScaleX(scale);
        } else {
            scale = 3.0f;
            view.setScaleX(3.0f);
        }
        view.setScaleY(scale);
        if (listener != null) listener.onScale(scale);

        // Returning false keeps ScaleGestureDetector measuring the factor from the gesture's
        // start, which is why it is multiplied with previousScale rather than the last value.
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        //finger is removed from the screen
        previousScale = scale;

        if (listener != null) listener.onScaleEnd(previousScale);

        // Exact comparisons are sound here because clamping sets the scale to exactly 1.0 or 3.0.
        if (scale == 1.0f) {
            if (listener != null) listener.onScaleReset();
        }

        if (scale == 3.0f) {
            if (listener != null) listener.onMaxScale(scale);
        }
    }
}
