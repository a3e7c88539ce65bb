/*
 * Shows one participant's tile in the live room. A remote user gets a LivePlayer added beneath the
 * inflated overlays; every tile also has a name label, a camera-off mask, a loading mask, a
 * hand-up icon and a two-layer volume bar along the bottom. Microphone, mute and volume calls
 * resize and recolor soundMarkView over soundBasicView, and ColorUpdateRunnable posts the color
 * for the current state. animateLayout moves the tile through FrameLayout margins. It does this
 * either at once behind a player snapshot or, on DeviceQuirks.isSpecialBrand devices, through a
 * 250 ms animation run by LayoutAnimationUpdater and LayoutAnimationListener. Frame-loss reports
 * from the player go to EventBus tagged with uid.
 */
package app.live.view;

import android.animation.RectEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.question.ScreenShareIndexes;
import ui.util.DeviceQuirks;
import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.common.util.ScreenUtil;
import cn.galsalor.common.wrapper.EOPref;
import cn.galsalor.livemedia.widget.CameraQuality;
import cn.galsalor.livemedia.widget.LivePlayer;
import cn.galsalor.livemedia.widget.LiveRecorder;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.event.LossFrameEvent;

import org.greenrobot.eventbus.EventBus;

public class LiveVideoView extends FrameLayout implements LivePlayer.OnLossFrameListener, LivePlayer.OnDecodeStateChangedListener {

    public final String TAG = LiveVideoView.class.getSimpleName();

    public ImageView snapshotView;

    public ImageView maskView;

    public View loadMaskView;

    public TextView nameView;

    public boolean onStage = true;

    public boolean mMicrophoneEnabled = true;

    public ImageView handUpView;

    public View soundMarkView;

    public View soundBasicView;

    public boolean mirrored;

    public Paint backgroundPaint = new Paint();

    /**
     * Holds the last volume passed to updateVolumeIndicator. An equal value skips the repost.
     */
    public float lastVolume;

    public boolean mute;

    /**
     * Pixel height given to both sound bars, set to twice the constructor's soundHeight.
     */
    public float soundMaxWidth;

    public long uid;

    public int zIndex;

    /**
     * Target of the running special-brand animation, or null when none is running. animateLayout
     * reads it to drop a repeated request.
     */
    public volatile Rect animRect;

    /**
     * 画面和View的边距
     */
    public int padding;

    public int paddingLeft;


    /**
     * Height captured once after construction, and 0 until then. animateLayout keeps the padding
     * only when the new top lies above half of this value.
     */
    public int heightCache;

    /**
     * Stays null for the local user, so every access to the player is null-checked.
     */
    public volatile LivePlayer player;

    public LiveRecorder recorder;

    public LiveVideoView(Context context, int paddingLeft, int padding, long uid, boolean self, final float soundHeight) {
        super(context, null);
        LayoutInflater.from(context).inflate(R.layout.layout_live, this, true);
        this.uid = uid;
        this.padding = padding;
        this.paddingLeft = paddingLeft;
        this.soundMaxWidth = soundHeight * 2;
        snapshotView = findViewById(R.id.iv_snapshot);
        maskView = findViewById(R.id.iv_mask);
        loadMaskView = findViewById(R.id.iv_load_mask);
        nameView = findViewById(R.id.tv_name);
        soundMarkView = findViewById(R.id.sound_mark);
        handUpView = findViewById(R.id.iv_hand_up);
        soundBasicView = findViewById(R.id.sound_basic);

        ViewGroup.LayoutParams layoutParams = soundBasicView.getLayoutParams();
        layoutParams.height = (int) soundMaxWidth;
        soundBasicView.setLayoutParams(layoutParams);
        // 非自己则显示播放器
        if (!self) {
            boolean softDecoder = EOPref.getSoftEncode();
            EOLogger.i(TAG, softDecoder ? "使用软解码器" : "使用硬解码器");
            player = LivePlayer.newInstance(context, softDecoder);
            player.setOnLossFrameListener(this);
            player.setOnDecodeStateChangedListener(this);
            addView(player, 0);
        }
        // Posting delays the read so getHeight is taken after the view is attached. The
        // heightCache check leaves an already captured height alone.
        post(new Runnable() {
            @Override
            public void run() {
                if (heightCache == 0) {
                    heightCache = getHeight();
                    setPadding(paddingLeft, padding, paddingLeft, padding);
                }
            }
        });
    }

    /**
     * 更新音量指示
     */
    public void updateVolumeIndicator(final float volume) {
        // 关闭麦克风或静音不改变
        if (!mMicrophoneEnabled || mute) {
            return;
        }
        if (volume == lastVolume) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // 再次确认状态
                if (!mMicrophoneEnabled || mute) {
                    return;
                }
                int parentWidth = LiveVideoView.this.getWidth();
                // Example: volume 0.5 scales to 0.75, which is above 0.35, so the bar turns green
                // and spans 75% of the tile width. Volume 0.2 scales to 0.3 and shows yellow at
                // 30%. Any volume from about 0.67 up fills the whole width.
                float scaledVolume = volume * 1.5f;
                // 缩放后的音量不能大于1
                scaledVolume = scaledVolume > 1 ? 1 : scaledVolume;
                EOLogger.d(TAG, "Vol %f Width:%d", volume, LiveVideoView.this.getWidth());
                if (scaledVolume > 0.35f) {//音量大于0.35背景色变换
                    soundMarkView.setBackgroundColor(Color.parseColor("#FF27F291"));
                } else {
                    soundMarkView.setBackgroundColor(Color.parseColor("#FFFDD45F"));
                }
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (parentWidth * scaledVolume),
                        (int) soundMaxWidth);
                layoutParams.gravity = Gravity.BOTTOM;
                soundMarkView.setLayoutParams(layoutParams);
            }
        });
        lastVolume = volume;
    }

    /**
     * 实现预览画面撑满
     *
     * @param parentWidth  画面宽度
     * @param parentHeight 画面高度
     */
    public final void layoutPreview(int parentWidth, int parentHeight) {
        if (recorder == null) {
            return;
        }
        CameraQuality quality = recorder.getCameraQuality();
        float cameraScaleHW = (float) quality.getHeight() / (float) quality.getWidth();
        float parentHW = (float) parentHeight / (float) parentWidth;
        FrameLayout.LayoutParams layoutParams;
        if (parentHW > cameraScaleHW) {
            layoutParams = new FrameLayout.LayoutParams((int) (parentHeight / cameraScaleHW), parentHeight);
        } else {
            layoutParams = new FrameLayout.LayoutParams(parentWidth, (int) (parentWidth * cameraScaleHW));
        }
        EOLogger.d(TAG, "parent:[%d,%d] preview:[%d, %d]", parentWidth, parentHeight,
                layoutParams.width, layoutParams.height);
        layoutParams.gravity = Gravity.CENTER;
        recorder.setLayoutParams(layoutParams);
    }

    /**
     * 移动到指定位置
     *
     * @param left   left
     * @param top    top
     * @param right  right
     * @param bottom bottom
     */
    public synchronized void animateLayout(final int left, final int top, final int right, final int bottom) {
        // Example: with heightCache 200, a top below 100 keeps the padding, and any other top
        // removes all padding.
        if (top < heightCache / 2) {
            setPadding(paddingLeft, padding, paddingLeft, padding);
        } else {
            setPadding(0, 0, 0, 0);
        }

        FrameLayout.LayoutParams lp;
        if (DeviceQuirks.isSpecialBrand) {
            // A request that matches the pending animation target or the current bounds is
            // ignored.
            boolean same = (animRect != null
                    && animRect.left == left
                    && animRect.top == top
                    && animRect.right == right
                    && animRect.bottom == bottom) || (getLeft() == left
                    && getTop() == top
                    && getRight() == right
                    && getBottom() == bottom);
            if (same) return;
            final Rect fromRect;
            fromRect = new Rect(getLeft(), getTop(), getRight(), getBottom());
            // The bounds jump to the target now, after fromRect has been taken. A repeat request
            // for the same rectangle then matches the bounds check while the animation is still
            // running.
            setLeft(left); setRight(right); setTop(top); setBottom(bottom);
            EOLogger.d(TAG, "anim to layout {left:%d,top:%d,right:%d,bottom:%d}", left, top, right, bottom);
            ValueAnimator animator;
            Rect toRect = new Rect(left, top, right, bottom);
            animator = ValueAnimator.ofObject(new RectEvaluator(), fromRect, toRect);
            final LiveVideoView currentView = this;
            animator.setDuration(250);
            animator.addUpdateListener(new LayoutAnimationUpdater(currentView));
            LayoutAnimationListener la = new LayoutAnimationListener(currentView, left, top, right, bottom);
            animator.addListener(la);
            animator.start();
        } else {
            // Without animation, the frozen frame covers the jump and is hidden 500 ms after the
            // new params are set.
            if (null != player) {
                snapshotView.setImageBitmap(player.getBitmap());
                snapshotView.setVisibility(VISIBLE);
            }
            lp = (LayoutParams) getLayoutParams();
            lp.width = right - left;
            lp.height = bottom - top;
            lp.setMargins(left, top, 0, 0);
            setLayoutParams(lp);
            if (null != player) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        snapshotView.setVisibility(GONE);
                    }
                }, 500);
            }
        }
    }

    /**
     * Player and recorder get opposite scaleX. When mirrored is true the player is flipped and the
     * recorder is not; when it is false the reverse holds.
     */
    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
        if (null != player) {
            player.setScaleX(mirrored ? -1 : 1);
        }
        if (null != recorder) {
            recorder.setScaleX(mirrored ? 1 : -1);
        }
    }

    /**
     * Fills the padded area with backgroundPaint before the children draw. The area uses the
     * layout param width and height rather than the measured size.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int right = getLayoutParams().width - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getLayoutParams().height - getPaddingBottom();
        canvas.drawRect(new Rect(left, top, right, bottom), backgroundPaint);
        super.dispatchDraw(canvas);
    }

    /**
     * 设置摄像头状态信息
     *
     * @param enableCamera 摄像头是否开启
     */
    public void setCameraEnabled(boolean enableCamera, int type) {
        EOLogger.i("setEnableCamera#type = " + type + " enableCamera = " + enableCamera);
        maskView.setImageResource(R.drawable.camera_mask_disable);
        maskView.setVisibility(enableCamera ? GONE : VISIBLE);
        LayoutParams layoutParams = (LayoutParams) nameView.getLayoutParams();
        if (!enableCamera) {
            nameView.setGravity(Gravity.CENTER);
            nameView.setLines(2);
            nameView.setTextSize(10);
            nameView.setPadding(ScreenUtil.dip2Px(9), 0, ScreenUtil.dip2Px(9), 0);
            layoutParams.gravity = Gravity.CENTER;
        } else {
            nameView.setPadding(ScreenUtil.dip2Px(2),
                    ScreenUtil.dip2Px(2), ScreenUtil.dip2Px(2), ScreenUtil.dip2Px(2));
            nameView.setGravity(Gravity.BOTTOM);
            nameView.setTextSize(8);
            nameView.setLines(1);
            layoutParams.gravity = Gravity.BOTTOM;
        }
        nameView.setLayoutParams(layoutParams);
    }

    /**
     * 获取预览View
     *
     * @return 预览View
     */
    public LiveRecorder getLiveRecorder() {
        onStartDecoder();
        return recorder;
    }

    public long getUid() {
        return uid;
    }

    /**
     * The background bar turns translucent green when the microphone is enabled and grey when it
     * is disabled. The mark bar starts at zero width while the microphone is enabled and unmuted,
     * so volume updates can grow it; otherwise it fills the width. ColorUpdateRunnable sets its
     * color afterwards.
     */
    public void setEnableMicrophone(boolean enableMicrophone) {
        this.mMicrophoneEnabled = enableMicrophone;
        soundBasicView.setBackgroundColor(Color.parseColor(enableMicrophone ? "#9927F291" : "#A0A2AA"));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                enableMicrophone && !mute ? 0 : LayoutParams.MATCH_PARENT,
                (int) soundMaxWidth);
        layoutParams.gravity = Gravity.BOTTOM;
        soundMarkView.setLayoutParams(layoutParams);
        soundMarkView.post(new ColorUpdateRunnable(this));
    }

    public void setHandUp(boolean handUp) {
        handUpView.setVisibility(handUp ? VISIBLE : GONE);
    }

    /**
     * 是否静音
     *
     * @param mute 是否静音
     */
    public void setMute(boolean mute) {
        this.mute = mute;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                mute ? LayoutParams.MATCH_PARENT : 0,
                (int) soundMaxWidth);
        layoutParams.gravity = Gravity.BOTTOM;
        soundMarkView.setLayoutParams(layoutParams);
        EOLogger.d(TAG, "setMute = " + mute + "  " + soundMarkView.getLayoutParams().width);
        soundMarkView.post(new ColorUpdateRunnable(LiveVideoView.this));
    }

    public void setOnStage(boolean onStage) {
        this.onStage = onStage;
    }

    /**
     * 设置视频流name
     *
     * @param name
     */
    public void setTitle(String name) {
        nameView.setText(name);
    }

    public void setZindex(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getzIndex() {
        return zIndex;
    }


    public void setAuthorized(byte status) {
        // Status 0 gives white text, and any other value gives the class_room_video_auth color.
        int colorId = 0 == status ? android.R.color.white : R.color.class_room_video_auth;

        int textColor = getResources().getColor(colorId);
        nameView.setTextColor(textColor);
    }

    @Override
    public void onLossFrame(int[] lossVideoIndexes) {
        // These reports are tagged LOSS_VIDEO_FRAME, while the share players report
        // LOSS_SHARE_VIDEO_FRAME.
        EventBus.getDefault().post(new LossFrameEvent(new ScreenShareIndexes(uid, lossVideoIndexes), LossFrameEvent.Event.LOSS_VIDEO_FRAME));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Refits the camera preview on each measure using the spec sizes. It has no effect while
        // recorder is null.
        layoutPreview(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public void onStartDecoder() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMaskView.setVisibility(GONE);
            }
        }, 600);
    }
}
