/*
 * Frame step of a fling on a LoopView. Each run moves totalScrollY by a slice of the current
 * velocity, decays the velocity by 20 toward zero, and asks the view's handler to redraw with
 * message 1000. When the speed drops to 20 or less, it cancels the scheduled task and sends 2000.
 */
package app.ui.overlay.loop;

import android.os.Handler;

import cn.galsalor.liveroom.widget.loopview.LoopView;

public final class LoopFlingTask implements Runnable {
    private final float particle = 2000.0F;
    public final LoopView loopView;
    public float velocity;
    public final float initialVelocity;

    public LoopFlingTask(LoopView view, float velo) {
        super();
        this.loopView = view;
        this.initialVelocity = velo;
        // Marker value meaning the first run has not yet clamped initialVelocity.
        this.velocity = 2.14748365E9f;
    }

    public final void run() {
        if (velocity == 2.14748365E9f) {
            // The starting speed is capped at 2000 in magnitude and keeps its sign.
            if (Math.abs(initialVelocity) > particle) {
                if (initialVelocity > 0.f) {
                    velocity = particle;
                } else {
                    velocity = -particle;
                }
            } else {
                velocity = initialVelocity;
            }
        }
        int i = 1000;
        if (Math.abs(velocity) >= 0.0F && Math.abs(velocity) <= 20.0F) {
            loopView.cancelScheduledTask();
            Handler handler = loopView.handler;
            i = 2000;
            handler.sendEmptyMessage(i);
            return;
        }
        // Example: velocity 2000 moves 20 pixels in this run.
        int f = (int) ((velocity * 10.0F) / i);
        loopView.totalScrollY = loopView.totalScrollY - f;
        if (!loopView.isLoop) {
            float itemHeight = loopView.lineSpacing * loopView.itemHeight;
            // Without looping, the scroll is pinned between the first and last item positions
            // relative to initPosition.
            if (loopView.totalScrollY <= (int) ((float) (-loopView.initPosition) * itemHeight)) {
                // After the decay below, 40 becomes 20, so the next run stops the fling.
                velocity = 40.0F;
                loopView.totalScrollY = (int) ((float) (-loopView.initPosition) * itemHeight);
            } else if (loopView.totalScrollY >= (int) ((float) (loopView.items.size() - 1 - loopView.initPosition) * itemHeight)) {
                loopView.totalScrollY = (int) ((float) (loopView.items.size() - 1 - loopView.initPosition) * itemHeight);
                velocity = -40.0F;
            }
        }
        if (velocity < 0.0F) {
            velocity = velocity + 20.0F;
        } else {
            velocity = velocity - 20.0F;
        }
        loopView.handler.sendEmptyMessage(1000);
    }
}
