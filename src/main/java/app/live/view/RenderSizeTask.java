/*
 * Sizes the player view to the video without changing the video's aspect ratio, run as a
 * ThreadUtil task on its target thread. It records the source size and scales it to fill either
 * the view's full width or its full height. It then logs every size and applies the result as
 * layout params with no margins. viewHeight, videoWidth and videoHeight must be nonzero.
 */
package app.live.view;

import android.widget.RelativeLayout;

import cn.galsalor.classin.logger.EOLogger;

import com.galsalor.screenrecoder.common.utils.ThreadUtil;


public final class RenderSizeTask implements ThreadUtil.ThreadTask {
    public final ScreenCastPlayerView target;
    public final int videoWidth;
    public final int videoHeight;

    public RenderSizeTask(ScreenCastPlayerView target, int videoWidth, int videoHeight) {
        this.target = target;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    @Override
    public final void doOnTargetThread() {
        ScreenCastPlayerView that = target;

        that.realVideoWidth = videoWidth;
        that.realVideoHeight = videoHeight;

        // A ratio above 1 means the view is wider for its height than the video, so heights are
        // matched and the width is derived. Example: view 1920x1080 and video 1280x1024 give
        // 1.78/1.25, so the video is sized 1350x1080.
        if (((float) that.viewWidth / that.viewHeight) / ((float) videoWidth / videoHeight) > 1.0d) {
            that.videoHeight = that.viewHeight;
            that.videoWidth = (int) (((((double) videoWidth) * 1.0d) / videoHeight) * 1.0d * that.videoHeight);
        } else {
            // Otherwise widths are matched. Example: view 1080x1920 and video 1920x1080 give
            // 1080x607, with the fraction cut off.
            that.videoWidth = that.viewWidth;
            that.videoHeight = (int) (((((double) videoHeight) * 1.0d) / videoWidth) * 1.0d * that.videoWidth);
        }

        EOLogger.i("EEOScreenCastPlayerView", new StringBuilder("realVideoWidth = ").append(that.realVideoWidth).append(" , realVideoHeight = ").append(that.realVideoHeight).append(" ----- mVideoWidth = ").append(that.videoWidth).append(" , mVideoHeight = ").append(that.videoHeight).append(" ----- mWidth = ").append(that.viewWidth).append(" , mHeight = ").append(that.viewHeight).toString());
        int width = that.videoWidth;
        int height = that.videoHeight;
        // The view's layout params must be RelativeLayout.LayoutParams, or this cast throws.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) that.getLayoutParams();
        layoutParams.width = width - 0;
        layoutParams.height = height - 0;
        layoutParams.setMargins(0, 0, 0, 0);
        that.setLayoutParams(layoutParams);
    }
}
