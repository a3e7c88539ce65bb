/*
 * A button that counts down and then restores its earlier text, color and enabled state. start()
 * works out the remaining time, from enterTime and network time when enterTime is set, schedules a
 * Timer with a CountDownTask, and disables the button. Each tickHandler message shows the
 * formatted time and subtracts interval; once the time falls below endValue it notifies the end
 * listener and resets. When autoStart is set, attach and visibility changes start or stop the
 * timer, and outside click listeners are forwarded through onClick.
 */
package cn.galsalor.liveroom.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.common.util.NetworkTime;
import cn.galsalor.common.util.ScreenUtil;

import app.live.view.CountDownTask;
import app.live.view.CountdownFormatter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时的按钮，支持设置文字格式化、开始计时，结束之后恢复到开始前的状态
 */
public class CountDownButton extends AppCompatButton implements View.OnClickListener {
    public Timer timer;
    public TimerTask timerTask;

    /**
     * 倒计时的目标时间点，与当前网络时间相减得到剩余时长。
     */
    public long enterTime;

    /**
     * Remaining milliseconds. A finished run resets it to 60 seconds, but clearTimer leaves it as
     * is, so a restart without enterTime resumes where the run stopped.
     */
    public long remainingTime = 60 * 1000;
    /**
     * 倒计时的间隔，默认为1秒
     */
    public long interval = 1000;

    /**
     * 将剩余时间格式化为按钮上显示的文字。
     */
    public ITextFormatter textFormatter;

    /**
     * 最左边图标的资源id
     */
    public int iconResId = 0;

    /**
     * A tick ends the countdown once remainingTime drops below this value, so with the default 0
     * the last text shown is the formatted zero.
     */
    public int endValue = 0;

    public boolean isRunning;

    /**
     * 启动前的按钮文字。
     */
    public String beforeText;

    public boolean autoStart = false;

    /**
     * 开始时按钮文字的颜色。
     */
    public int startColor;

    /**
     * 结束时按钮文字的颜色。
     */
    public int endColor;

    public CountDownEndListener countDownEndListener;

    public View.OnClickListener clickListener;

    public CountDownButton(Context context) {
        super(context);
        initView();
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Created without a Looper, so messages are handled on the thread that created the view, which
     * lets handleMessage change the text directly.
     */
    @SuppressLint("HandlerLeak")
    public Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (textFormatter == null) {
                textFormatter = new CountdownFormatter("HH:mm");
            }
            // The shown value is clamped at 0 before the decrement. With 3000 ms left, a 1000 ms
            // interval and endValue 0, ticks show 3000, 2000, 1000 and 0, and the fourth tick ends
            // the run at -1000.
            setText(textFormatter.formatText(remainingTime < 0 ? 0 : remainingTime));
            remainingTime -= interval;
            if (remainingTime < endValue) {
                if (countDownEndListener != null) {
                    countDownEndListener.onCountDownEnd();
                }
                setCompoundDrawables(null, null, null, null);
                setEnabled(true);
                setText(beforeText);
                clearTimer();
                // Restores the 60-second default so a later run with no length or enterTime does
                // not start from a negative value.
                remainingTime = 60 * 1000;
                isRunning = false;
                setCountDownColor(endColor);
                if (iconResId > 0) {
                    setCompoundDrawables(null, null, null, null);
                    setPadding(0, 0, 0, 0);
                }
            }
        }
    };

    public final void initView() {
        // Only non-empty XML text becomes beforeText; otherwise beforeText stays null and the
        // button starts blank.
        if (!TextUtils.isEmpty(getText()))
            beforeText = getText().toString().trim();
        setText(beforeText);
        setOnClickListener(this);
    }

    public final void clearTimer() {
        EOLogger.d("CountDownButton#clearTimer");
        if (timer != null) {
            // A cancelled Timer or TimerTask cannot be scheduled again, so both references are
            // dropped and start creates new ones.
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public void start() {
        EOLogger.d("CountDownButton#start");
        if (enterTime > 0) {
            // For example, an enterTime 30000 ms ahead of the current network time gives 30000 ms
            // to count. A time already passed gives 0 or less, and the method returns without
            // changing the button.
            remainingTime = enterTime - NetworkTime.getInstance().getCurrentNetworkTime();
        }
        if (remainingTime <= 0) {
            return;
        }
        // Any existing timer is cleared here before a new one is scheduled.
        clearTimer();
        timer = new Timer();
        timerTask = new CountDownTask(this);
        setCountDownColor(startColor);
        if (textFormatter == null) {
            textFormatter = new CountdownFormatter("HH:mm");
        }
        if (iconResId > 0) {
            Drawable drawable = getResources().getDrawable(iconResId);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the minimum
            // size is set first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            setCompoundDrawables(drawable, null, null, null);
            setPadding(ScreenUtil.dip2Px(8), 0, 0, 0);
        }
        setText(textFormatter.formatText(remainingTime));
        setEnabled(false);
        // Delay 0 fires the first tick at once and then one per interval. interval is read here
        // for the period and again by every tick for the decrement, so changing it mid-run only
        // changes the decrement.
        timer.schedule(timerTask, 0, interval);
    }

    @Override
    public void onAttachedToWindow() {
        EOLogger.d("CountDownButton#onAttachedToWindow");
        if (autoStart)
            start();
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        EOLogger.d("CountDownButton#onDetachedFromWindow");
        // Stops ticking once the view leaves the window; remainingTime is kept.
        clearTimer();
        super.onDetachedFromWindow();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        EOLogger.d("CountDownButton#onVisibilityChanged");
        if (autoStart) {
            if (visibility == VISIBLE) {
                // The null check stops a repeated visible event from restarting a countdown that
                // is already running.
                if (timer == null && timerTask == null) {
                    start();
                }
            } else {
                // Hiding pauses rather than resets: clearTimer keeps remainingTime, so without
                // enterTime the next start resumes from it.
                clearTimer();
            }
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        if (l instanceof CountDownButton) // 只有按钮自身注册为真正的点击监听，其他监听器由onClick转发
            super.setOnClickListener(l);
        else
            clickListener = l;
    }

    @Override
    public void onClick(View v) {
        // Forwards to the listener saved by setOnClickListener; a disabled button, as during a
        // run, delivers no clicks here.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    public void setAfterText(String afterText) {

    }

    /**
     * 设置倒计时结束后，按钮文字的颜色。
     *
     * @param endColor color ID (not res)
     */
    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public void setOnCountDownEndListener(CountDownEndListener countDownEndListener) {
        this.countDownEndListener = countDownEndListener;
    }

    /**
     * 设置倒计时期间的间隔
     *
     * @param interval 单位为毫秒
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    /**
     * 设置最左边图标的资源Id
     */
    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    /**
     * 设置倒计时结束前的间隔长度
     *
     * @param length 单位为毫秒
     */
    public void setLength(long length) {
        // Has effect only while enterTime is 0 or less, because start otherwise recomputes
        // remainingTime.
        this.remainingTime = length;
    }

    /**
     * 设置计时器启动前显示的文字
     */
    public void setBeforeText(String beforeText) {
        this.beforeText = beforeText;
    }

    /**
     * 该按钮是否应在附加到屏幕后立即自动启动。
     */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    /**
     * 设置将剩余时间格式化为按钮文字的格式化器。
     */
    public void setTextFormatter(ITextFormatter textFormatter) {
        this.textFormatter = textFormatter;
    }

    /**
     * 设置倒计时开始时按钮文字的颜色。
     *
     * @param startColor color ID(not res)
     */
    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setCountDownColor(int color) {
        // The argument is applied directly as a color value, not as a resource ID.
        setTextColor(color);
    }

    public interface CountDownEndListener {
        /**
         * 倒计时结束时回调
         */
        void onCountDownEnd();
    }
}
