/*
 * A gesture detector that feeds a DragGestureListener and updates its scrollDisabled flag.
 */
package app.live.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class TouchGestureDetector extends GestureDetector {

    public DragGestureListener dragListener;


    public TouchGestureDetector(Context context, DragGestureListener dragListener) {
        super(context, dragListener);
        this.dragListener = dragListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the listener's scale is below 1, every touch is dropped and reported as unhandled.
        if (dragListener.scale < 1.0f) {

            return false;
        }

        // Setting scrollDisabled on a lift or cancel makes the listener's next onScroll re-arm
        // through onDown rather than pan.
        if (event.getAction() == MotionEvent.ACTION_CANCEL ||
                event.getAction() == MotionEvent.ACTION_UP ||
                event.getAction() == MotionEvent.ACTION_POINTER_UP ||
                event.getAction() == MotionEvent.ACTION_POINTER_2_UP) {
            dragListener.scrollDisabled = true;
        }

        return super.onTouchEvent(event);
    }
}
