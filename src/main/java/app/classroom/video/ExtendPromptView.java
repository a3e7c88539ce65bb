/*
 * Shows and hides a prompt that offers to extend the class by 15 or 30 minutes. A click on an
 * option first hides the prompt, then hands the chosen number of seconds to the extend listener.
 * The "thinking" option only hides the prompt. Hiding animates the view and removes it from the
 * container when the animation ends.
 */
package app.classroom.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.common.util.ScreenUtil;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.controllers.StateViewController;

import java.util.Timer;

public class ExtendPromptView extends ViewContext implements View.OnClickListener {
    public StateViewController.ClassRoomExtendListener extendListener;
    public Timer hideTimer;
    public TextView thinkingText;
    public boolean showing;
    public int[] slotBounds;
    public boolean extendable;
    public View promptView;
    public static final String TAG = ExtendPromptView.class.getSimpleName();

    public void hidePrompt() {
        // Hiding only applies when extension is allowed and the prompt is shown. Clearing showing
        // before the animation makes repeated calls return early.
        if (!extendable) return;
        if (!showing) return;
        EOLogger.d(TAG, "hideExtendPrompt");
        if (this.hideTimer != null) {
            this.hideTimer.cancel();
        }
        showing = false;
        // Slides from ScreenUtil.dip2Px(25) down to 0 over 200 ms; the view leaves the container
        // only in onAnimationEnd.
        ObjectAnimator animator = ObjectAnimator.ofFloat(getPromptView(),
                "translationY", ScreenUtil.dip2Px(25), 0f).setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                container.removeView(getPromptView());
            }
        });
        animator.start();
    }

    public final View getPromptView() {
        if (promptView == null) {
            // Inflated once with no parent, so it gets no layout params from the container.
            promptView = LayoutInflater.from(context).inflate(R.layout.cm_extend_prompt, null, false);
        }
        return promptView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cm_extend_prompt_15_tv) {
            hidePrompt();
            if (extendListener == null) return;
            // 15 minutes is passed as 900 seconds; the 30-minute option passes 1800. The request
            // is made even if hidePrompt returned early.
            extendListener.extendClassRoomTime(15 * 60L);
        } else if (id == R.id.cm_extend_prompt_30_tv) {
            hidePrompt();
            if (extendListener == null) return;
            extendListener.extendClassRoomTime(30 * 60L);
        } else if (id == R.id.cm_extend_prompt_thinking_tv) {
            hidePrompt();
        }
    }
}
