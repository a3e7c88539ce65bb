/*
 * Runs once before the next draw and enlarges the controller's target view to fit its parent while
 * keeping the aspect ratio. It tries full width first and full height otherwise.
 */
package app.live.view;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import cn.galsalor.liveroom.widget.GestureViewController;

public final class ViewFitPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final GestureViewController controller;

    public ViewFitPreDrawListener(GestureViewController gestureViewController) {
        this.controller = gestureViewController;
    }

    @Override
    public boolean onPreDraw() {
        // 调整到全屏
        controller.targetView.getViewTreeObserver().removeOnPreDrawListener(this);
        float viewWidth = controller.targetView.getWidth();
        float viewHeight = controller.targetView.getHeight();
        float parentViewWidth = controller.viewGroup.getWidth();
        float parentViewHeight = controller.viewGroup.getHeight();
        ViewGroup.LayoutParams layoutParams = controller.targetView.getLayoutParams();
        float heightRatio = parentViewHeight / viewHeight;
        float targetHeight = (parentViewWidth / viewWidth) * viewHeight;
        // Example: a 200x100 view in a 400x300 parent gives targetHeight 200 and becomes 400x200.
        // A 200x250 view fails that test, gets heightRatio 1.2 and becomes 240x300. A view at
        // least as large as the parent in both directions keeps its size.
        if (viewWidth < parentViewWidth && targetHeight <= parentViewHeight) {
            layoutParams.width = (int) parentViewWidth;
            layoutParams.height = (int) targetHeight;
        } else if (viewHeight < parentViewHeight) {
            float widthScale = heightRatio * viewWidth;
            if (widthScale <= parentViewWidth) {
                layoutParams.height = (int) parentViewHeight;
                layoutParams.width = (int) widthScale;
            }
        }
        controller.targetView.setLayoutParams(layoutParams);
        // Returning true lets the pending draw go ahead.
        return true;
    }
}
