/*
 * Moves the responder view to a random spot on the screen, keeping it inside the bounds held in
 * screenBounds.
 */
package app.classroom.video;

import android.widget.FrameLayout;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.common.util.ScreenUtil;
import cn.galsalor.liveroom.controllers.ClassToolController;

public final class ToolPlacementTask implements Runnable {
    public final ClassToolRoundClicker clicker;

    public ToolPlacementTask(ClassToolRoundClicker clicker) {
        this.clicker = clicker;
    }

    @Override
    public final void run() {
        ClassToolController controller = clicker.toolController;
        int size = controller.responderSize;
        int padding = ScreenUtil.dip2Px(20);
        // With screenBounds[0] = 1000, size 100 and padding 40, maxWidth is 860, so left falls in
        // [40, 900) and the view's right edge stays on screen.
        int maxWidth = controller.screenBounds[0] - size - padding;
        int maxHeight = controller.screenBounds[4] - size;
        int left = (int) (Math.random() * maxWidth + padding);
        // Top falls in [padding, screenBounds[4] - size), then is offset by screenBounds[2] +
        // screenBounds[3].
        int top = (int) (Math.random() * (maxHeight - padding) + padding);
        top += controller.screenBounds[2] + controller.screenBounds[3];
        FrameLayout.LayoutParams vp = (FrameLayout.LayoutParams) controller.responderView.getLayoutParams();
        EOLogger.d("RoundProgressBar#", "left = " + left + " top = " + top);
        // Reuses the view's existing params, which must be FrameLayout params; the right and
        // bottom margins are zeroed.
        vp.setMargins(left, top, 0, 0);
        clicker.toolController.responderView.setLayoutParams(vp);
    }
}
