/*
 * Shows an adapter-supplied layout in a popup and plays the adapter's open and close animators
 * around showing and dismissing. The constructor takes the layout, size and view setup from
 * BaseAdapter. showAtAnchor posts the open animator after showing, and showAligned turns alignment
 * codes into drop-down offsets. dismiss holds back the real dismissal until the close animator
 * ends, and the window animation style is set to 0 so only the adapter's animators play.
 */
package cn.galsalor.liveroom.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.live.view.AnimatorStartTask;
import app.live.view.AnchorPopupWindow;

/**
 * 以弹出窗口的形式显示适配器提供的内容，并支持打开和关闭动画。
 */
public class CommonPopupWindow extends AnchorPopupWindow {
    public BaseAdapter adapter;

    public CommonPopupWindow(Context context, BaseAdapter adapter) {
        super(context);
        this.adapter = adapter;
        setContentView(LayoutInflater.from(context).inflate(adapter.getLayoutResId(), null));
        // Runs after setContentView so the adapter can look up views inside getContentView() and
        // keep a reference to this popup.
        adapter.onCreateView(this, getContentView());
        // A size of 0 means wrap content: getWidth() returning 0 gives WRAP_CONTENT, while 300
        // gives a 300-pixel width.
        setWidth(adapter.getWidth() == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : adapter.getWidth());
        setHeight(adapter.getHeight() == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : adapter.getHeight());
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(0);
    }

    @Override
    public void showAtAnchor(View anchor, int positionVerticalAlign, int positionHorizontalAlign, int offsetX, int offsetY) {
        super.showAtAnchor(anchor, positionVerticalAlign, positionHorizontalAlign, offsetX, offsetY);
        Animator open = adapter.getOpenAnimator(getContentView());
        if (open != null) {
            // Posting to the content view runs the task after showAtAnchor returns rather than
            // inside the show call.
            getContentView().post(new AnimatorStartTask(open));
        }
    }

    public void showAligned(View anchor, int align, int positionHorizontalAlign, int offsetX, int offsetY) {
        int height = adapter.getHeight();
        int width = adapter.getWidth();
        getContentView().measure(0, 0);
        // align vertical
        switch (align) {
            // showAsDropDown places the popup below the anchor's bottom edge, so each case lifts
            // it from there. Case 4 lifts it by the popup height, 3 by the anchor height so the
            // top edges line up, and 1 by both so the popup sits fully above the anchor.
            case 4:
                offsetY -= height;
                break;
            case 3:
                offsetY -= anchor.getHeight();
                break;
            case 1:
                offsetY -= height + anchor.getHeight();
                break;
            // Centers vertically: with a 40-pixel anchor and a 100-pixel popup, offsetY drops by
            // 20 + 50 = 70, so the popup reaches 30 above and 30 below the anchor and both centers
            // meet.
            case 0:
                offsetY -= ((anchor.getHeight() / 2) + (height / 2));
                break;
        }
        // align horizontal
        switch (positionHorizontalAlign) {
            case 1:
                offsetX -= width;
                break;
            case 4:
                offsetX -= width - anchor.getWidth();                                   // align the right
                break;
            case 2:
                offsetX += anchor.getWidth();
                break;
            // Case 1 puts the popup's right edge on the anchor's left edge, and case 2 starts it
            // at the anchor's right edge. Here, a 100-pixel anchor and a 60-pixel popup give a
            // shift of 50 - 30 = 20, which centers the popup on the anchor.
            case 0: {
                offsetX += (anchor.getWidth() / 2) - (width / 2);
                break;
            }
        }
        showAsDropDown(anchor, offsetX, offsetY, 0);
    }

    @Override
    public void dismiss() {
        // The close animator is fetched on each dismiss, and the real dismissal waits for its end
        // so the content stays on screen while it plays; with no animator the window closes at
        // once.
        Animator close = adapter.getCloseAnimator(getContentView());
        if (close != null) {
            close.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    CommonPopupWindow.super.dismiss();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            close.start();
        } else {
            super.dismiss();
        }
    }

    public interface BaseAdapter {
        int getLayoutResId();

        void onCreateView(CommonPopupWindow popupWindow, View contentView);

        int getWidth();

        int getHeight();

        Animator getOpenAnimator(View contentView);

        Animator getCloseAnimator(View contentView);
    }
}
