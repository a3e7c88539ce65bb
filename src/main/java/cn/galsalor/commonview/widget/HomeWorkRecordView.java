/*
 * Draws a circular record button whose centre icon follows a status value: the public methods set
 * mStatus and invalidate, and onDraw picks the bitmap for that status and draws it over a
 * gradient-filled disc. startRecord starts a one-second RxJava timer, observed on the main thread,
 * that reports elapsed seconds to HwRecordListener and, on the last tick, switches to
 * STATUS_FINISHED and calls onFinish. On each earlier tick a ValueAnimator sweeps an angle from 0
 * to 360 degrees and moves a progress icon around the disc. That icon is drawn only while
 * recording, and all images come from styleable attributes read once in the constructor.
 */
package cn.galsalor.commonview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.galsalor.commonview.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class HomeWorkRecordView extends View {

    public static final int STATUS_INIT = 1; // 录音前
    public static final int STATUS_RECORDING = 2;// 录音中
    public static final int STATUS_FINISHED = 3;// 录音完成
    public static final int STATUS_PlAY = 4; // 录音播放
    public static final int STATUS_PAUSE = 5; // 录音暂停

    private int mStatus = STATUS_INIT;
    public Paint outCirclePaint;
    public Paint drawCirclePaint;

    /**
     * Used both as the ring's stroke width and as the inset of the arc rectangle and the disc from
     * the view edge.
     */
    private float borderWidth = 18f;//圆形按钮扇形的宽度

    private float startAngle = -90f;//起始角度
    private float angleLength = 360f;//角度长度
    /**
     * Written only by the animation listener. It is never read by onDraw, which places the
     * progress icon from point instead.
     */
    private float currentAngleLength = 0;//当前进度长度

    private int animationLength = 1000; //进度条动画加载时间

    private Bitmap mInitImg; //初始背景图
    private Bitmap mRecordingImg; //正在录音图标
    private Bitmap mFinishedImg; //完成录音图标
    private Bitmap mPlayImg; //播放录音
    private Bitmap mPauseImg; //录音暂停
    private Bitmap mProgressIcon; //扇形外部图标
    public Disposable timerDisposable;

    /**
     * Set in onDraw and also used as the centre y, so the drawing assumes a square area sized by
     * the width. It stays 0 until the first draw, and animation frames before then compute
     * positions around the origin.
     */
    private float centerX; //中心点x
    private PointF point; //进度图标位置

    public HomeWorkRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes must be read before init, and before any draw, because drawCircle and the
        // animator read mProgressIcon's height.
        initAttrs(context, attrs);

        init();
    }

    private void drawBitmap(Canvas canvas) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Centres the icon on point, which the animator keeps on the circle of radius centerX -
        // borderWidth - icon height.
        float x = point.x - mProgressIcon.getWidth() / 2;
        float y = point.y - mProgressIcon.getHeight() / 2;
        canvas.drawBitmap(mProgressIcon, x, y, paint);
    }

    //自定义属性, 获取底部背景、圆圈图标、加载完成、加载时图标
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HomeWorkRecordAudio, 0, 0);

        // Each of the six attributes must resolve to a BitmapDrawable: a missing one gives null
        // and getBitmap throws, and another drawable type makes the cast throw.
        BitmapDrawable drawable = (BitmapDrawable) typedArray.getDrawable(R.styleable.HomeWorkRecordAudio_hwInitImg);
        mInitImg = drawable.getBitmap();

        BitmapDrawable drawable2 = (BitmapDrawable) typedArray.getDrawable(R.styleable.HomeWorkRecordAudio_hwPlayImg);
        mPlayImg = drawable2.getBitmap();

        BitmapDrawable drawable3 = (BitmapDrawable) typedArray.getDrawable(R.styleable.HomeWorkRecordAudio_hwRecordingImg);
        mRecordingImg = drawable3.getBitmap();

        BitmapDrawable drawable4 = (BitmapDrawable) typedArray.getDrawable(R.styleable.HomeWorkRecordAudio_hwFinishImg);
        mFinishedImg = drawable4.getBitmap();

        BitmapDrawable drawable5 = (BitmapDrawable) typedArray.getDrawable(R.styleable.HomeWorkRecordAudio_hwPauseImg);
        mPauseImg = drawable5.getBitmap();

        BitmapDrawable drawable6 = (BitmapDrawable) typedArray.getDrawable(R.styleable.HomeWorkRecordAudio_hwProgressImg);
        mProgressIcon = drawable6.getBitmap();
    }

    private void init() {
        point = new PointF();

        outCirclePaint = new Paint();
        // Because this paint is transparent, the arc drawn with it in onDraw leaves nothing
        // visible.
        outCirclePaint.setColor(Color.TRANSPARENT);
        outCirclePaint.setStrokeJoin(Paint.Join.ROUND);
        outCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        outCirclePaint.setStyle(Paint.Style.STROKE);
        outCirclePaint.setAntiAlias(true);
        outCirclePaint.setStrokeWidth(borderWidth);

        drawCirclePaint = new Paint();
        drawCirclePaint.setColor(getResources().getColor(R.color.record_background));
        drawCirclePaint.setStrokeJoin(Paint.Join.ROUND);
        drawCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        drawCirclePaint.setStyle(Paint.Style.FILL);
        drawCirclePaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewWidth = getWidth();
        // Integer division happens first, so a width of 301 gives a centre of 150.
        float x = viewWidth / 2;
        centerX = x;
        float space = this.borderWidth;

        //绘制圆弧1
        RectF oval3 = new RectF(0 + space, space, x * 2 - space, x * 2 - space);//弧线所使用的矩形区域大小
        canvas.drawArc(oval3, startAngle, angleLength, false, outCirclePaint);//绘制起始角开始的360度
        drawCircle(canvas);

        Log.d("=====mStatus=======",""+mStatus);
        // Both STATUS_PlAY and STATUS_FINISHED show mPlayImg. Only STATUS_RECORDING adds the
        // moving progress icon.
        switch (mStatus) {
            case STATUS_RECORDING:
                drawBitmap(canvas);
                drawRecordingImage(canvas);
                break;
            case STATUS_PlAY:
                drawPlayImage(canvas);
                break;
            case STATUS_FINISHED:
                drawPlayImage(canvas);
                break;
            case STATUS_PAUSE:
                drawPauseImage(canvas);
                break;
            case STATUS_INIT:
                drawInitImage(canvas);
        }
    }

    /**
     * @param canvas 外部阴影边框
     */
    public void drawCircle(Canvas canvas) {
        // The disc is inset by the border, the icon height and 18 more pixels, so the orbiting
        // icon stays outside it. For example, width 300 with a 24-pixel icon gives space 60 and
        // radius 90.
        float space = this.borderWidth + mProgressIcon.getHeight() + 18;
        float radius = centerX - space;
        // The gradient runs diagonally from the top-left corner to (2 * centerX - space) on both
        // axes, which is (240, 240) in the example above. It is rebuilt on every draw because
        // centerX can change.
        LinearGradient mLinearGradient = new LinearGradient(0, 0,
                centerX - space + centerX, centerX - space + centerX,
                getContext().getColor(R.color.record_start_background_color),
                getContext().getColor(R.color.record_background), Shader.TileMode.REPEAT
        );
        drawCirclePaint.setShader(mLinearGradient);
        canvas.drawCircle(centerX, centerX, radius, drawCirclePaint);
    }

    /**
     * @param canvas 绘制初始背景图
     */
    public void drawInitImage(Canvas canvas) {
        int w = mInitImg.getWidth();
        int h = mInitImg.getHeight();
        float x = centerX - w / 2;
        float y = centerX - h / 2;
        canvas.drawBitmap(mInitImg, x, y, new Paint());
    }

    /**
     * @param canvas 绘制正在录音图标
     */
    public void drawRecordingImage(Canvas canvas) {
        int w = mRecordingImg.getWidth();
        int h = mRecordingImg.getHeight();
        float x = centerX - w / 2;
        float y = centerX - h / 2;
        canvas.drawBitmap(mRecordingImg, x, y, new Paint());
    }

    /**
     * @param canvas 播放图标
     */
    public void drawPlayImage(Canvas canvas) {
        int w = mPlayImg.getWidth();
        int h = mPlayImg.getHeight();
        float x = centerX - w / 2;
        float y = centerX - h / 2;
        canvas.drawBitmap(mPlayImg, x, y, new Paint());
    }

    /**
     * @param canvas 暂停图标
     */
    public void drawPauseImage(Canvas canvas) {
        int w = mPauseImg.getWidth();
        int h = mPauseImg.getHeight();
        float x = centerX - w / 2;
        float y = centerX - h / 2;
        canvas.drawBitmap(mPauseImg, x, y, new Paint());
    }

    //初始进度条
    public void setCurrentCount(int maxCount, int currentCount) {
        // Clamps overflow so the sweep never exceeds a full turn. A maxCount of 0 yields a NaN
        // length.
        if (currentCount > maxCount) {
            currentCount = maxCount;
        }
        // For example, 30 of 120 gives 0.25 * 360 = 90 degrees, and startRecord's (100, 100) gives
        // the full 360.
        float length = ((float) currentCount / (float) maxCount) * angleLength;

        // Every call restarts from 0, so repeated calls replay the sweep rather than continue it.
        setAnimation(0, length, animationLength); //设置加载动画
    }

    //加载动画实现, length2是弧线的角度值,animationTime为动画时间
    private void setAnimation(float length1, float length2, int animationTime) {

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(length1, length2);
        valueAnimator.setDuration(animationTime);
        valueAnimator.setTarget(currentAngleLength);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {//动画监听
                currentAngleLength = (float) animation.getAnimatedValue();
                float radius = centerX - borderWidth - mProgressIcon.getHeight();
                // Adding startAngle (-90) puts 0 progress at the top. Because screen y grows
                // downward, the icon moves clockwise: at 90 degrees of progress the angle is 0 and
                // the icon sits at (centerX + radius, centerX).
                point.x = (float) (centerX + radius * Math.cos((currentAngleLength + startAngle) * Math.PI / 180));
                point.y = (float) (centerX + radius * Math.sin((currentAngleLength + startAngle) * Math.PI / 180));
                Log.d("stepView", point + "");
                // This is the angle covered by half the border on the outer circumference. With
                // centerX 150 and a border of 18 it is 9 / 942.5 * 360, about 3.44 degrees. It is
                // subtracted after point has been set, so the icon position uses the unadjusted
                // angle.
                double adjustAngle = (borderWidth / 2) / (2 * centerX * Math.PI) * angleLength;
                if (currentAngleLength > adjustAngle) {
                    currentAngleLength -= adjustAngle;//用于调整弧线底部遮盖住接缝处
                }
                invalidate();
            }
        });
        valueAnimator.start();
    }

    public void resetRecordStatus() {
        mStatus = STATUS_INIT;
        invalidate();
    }

    public void playRecord() {
        // Entering playback shows the pause image, and pauseRecord below switches back to the play
        // image.
        mStatus = STATUS_PAUSE;
        invalidate();
    }

    public void playFinishRecord() {
        mStatus = STATUS_FINISHED;
        invalidate();
    }

    public void pauseRecord() {
        mStatus = STATUS_PlAY;
        invalidate();
    }

    public void stopRecord() {
        // The timer is cancelled without calling onFinish, which fires only when the timer runs
        // out by itself.
        cancleDisposable();
        mStatus = STATUS_FINISHED;
        invalidate();

    }


    private int maxDuration;

    public void startRecord(int maxDuration) {
        this.maxDuration = maxDuration;
        // Disposes any earlier timer so two timers never tick at once. No invalidate is needed
        // here because the animator started on the next line invalidates on each frame.
        cancleDisposable();
        setCurrentCount(100, 100);
        mStatus = STATUS_RECORDING;
        startRecordAudio();
    }

    public void startRecordAudio() {
        // The first tick is immediate and later ones come each second. take(maxDuration) caps the
        // count, so maxDuration 3 yields ticks 0, 1 and 2, reported as 1, 2 and 3 seconds, and the
        // last one finishes. With maxDuration 0 no tick arrives, and the status stays RECORDING.
        timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(maxDuration)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (recordListener != null) recordListener.onRecording((int) (aLong + 1));
                    if (maxDuration == aLong + 1) {
                        mStatus = STATUS_FINISHED;
                        invalidate();
                        cancleDisposable();
                        if (recordListener != null) recordListener.onFinish();
                    } else {
                        // Replays the full-circle sweep each second, so the icon makes one lap per
                        // elapsed second.
                        setCurrentCount(100, 100);
                    }
                }, throwable -> {
                });
    }

    public int getmStatus() {
        return mStatus;
    }

    //停止定时器
    public void cancleDisposable() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            // The field is cleared only when disposal happens here. An already disposed reference
            // is left in place, which is harmless because isDisposed guards the next call.
            timerDisposable = null;
        }
    }


    public HwRecordListener recordListener;

    public void setRecordListener(HwRecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public interface HwRecordListener {
        /**
         * Receives elapsed whole seconds starting at 1, on the main thread.
         */
        void onRecording(int duration);

        void onFinish();
    }
}
