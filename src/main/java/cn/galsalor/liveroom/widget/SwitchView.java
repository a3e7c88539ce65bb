/*
 * Draws itself from the single opened flag. setOpened is the only way the state changes, and it
 * always redraws. The click handler either toggles the state directly or defers the decision to
 * the listener.
 */
package cn.galsalor.liveroom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small on/off switch drawn as a rounded track with a round thumb. A click asks the listener to
 * turn it on or off (toggleToOn / toggleToOff); the listener sets the new state with setOpened.
 * Without a listener the click toggles it directly.
 */
public class SwitchView extends View {
    private boolean opened;
    private OnStateChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With a listener set, a click changes nothing by itself: the view keeps its old state
        // until the listener calls setOpened, so a refused toggle needs no undo.
        setOnClickListener(v -> {
            if (listener == null) {
                setOpened(!opened);
            } else if (opened) {
                listener.toggleToOff(this);
            } else {
                listener.toggleToOn(this);
            }
        });
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height gives the track round ends; with w 100 and h 40, r is
        // 20.
        float w = getWidth(), h = getHeight(), r = h / 2f;
        rect.set(0, 0, w, h);
        paint.setColor(opened ? Color.parseColor("#4CAF50") : Color.parseColor("#9E9E9E"));
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // The thumb centre sits r from the left edge when closed and r from the right edge when
        // opened, with a radius of 80 percent of r. For the example above that is x 20 or 80 and
        // radius 16.
        canvas.drawCircle(opened ? w - r : r, r, r * 0.8f, paint);
    }

    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }
}
