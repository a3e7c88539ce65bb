/*
 * Animator listener whose only action hides the GIF view with GONE when the animation ends,
 * including after a cancel, because Android calls onAnimationEnd then too. It behaves the same as
 * GifHideAnimListener.
 */
package app.classroom.video;

import android.animation.Animator;
import android.view.View;

import pl.droidsonroids.gif.GifImageView;

/**
 * GIF显示的动画监听
 */
public class GifVisibilityListener implements Animator.AnimatorListener {
    /**
     * GifImageView
     */
    public final GifImageView gifView;

    /**
     * 构造数据
     * @param gifView GifImageView
     */
    public GifVisibilityListener(GifImageView gifView) {
        this.gifView = gifView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        //动画开始时触发
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        //动画结束之后隐藏GIF
        gifView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        //动画取消时触发
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        //重复动画时触发
    }
}
