/*
 * Draws a round answer widget as a filled disc wrapped in three rings and a thin outer progress
 * ring, and turns touches on it into callbacks on an OnRoundClicker. The numeric state and the
 * identity byte together pick what onDraw paints. updateState stores the state and, for state 1
 * with a matching identity, starts a java.util.Timer that runs a RoundProgressTask every 100 ms;
 * otherwise it only posts a redraw. onDraw reads the shared fields sweepAngle, statusText and
 * responseText. onTouchEvent sets touchState on press and acts on it at release, calling the
 * listener without a null check, so setRoundClick must come before setCanTouch(true).
 */
package cn.galsalor.liveroom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.galsalor.common.util.NetworkTime;
import cn.galsalor.common.util.ScreenUtil;
import cn.galsalor.common.util.StringUtil;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.controllers.ClassToolController;

import app.question.excel.ResponderGlobalData;
import app.live.view.RoundProgressTask;

import java.util.Timer;
import java.util.TimerTask;

public class RoundProgressBar extends View {

    /**
     * The init color fills the background and the disc in every state; start and end form the
     * radial gradient in state 4, and start alone fills the disc in state 2.
     */
    public int innerRoundInitColor;
    public int innerRoundStartColor;
    public int innerRoundEndColor;
    /**
     * Disc radius in pixels, 73 dp by default; every ring, the close mark and the touch tests are
     * measured outward from it.
     */
    public int innerRadius;

    /**
     * Each ring's stroke is centered on a circle whose radius is innerRadius plus this width and
     * the widths of the rings inside it; half of firstArcWidth is also the close mark's stroke.
     */
    public int firstArcWidth;
    public int firstArcColor;

    public int secondArcWidth;
    public int secondArcColor;

    public int thirdArcWidth;
    public int thirdArcColor;
    /**
     * Color of the 2 px ring just outside the third ring; in state 1, for identities 2, 3 and 4,
     * it also fills the disc.
     */
    public int progressColor;

    public int roundTextSize;
    /**
     * Used only for the close label drawn in state 4.
     */
    public int closeTextSize;
    /**
     * No attribute sets this, so it stays 0 (fully transparent) until setCloseColor is called.
     */
    public int closeColor;

    /**
     * Degrees of the progress arc, drawn clockwise from the top (-90); for identity 1 in state 1
     * it also picks the countdown label. angleStep is set in updateState and is not read elsewhere
     * in this class.
     */
    public int sweepAngle;
    public int angleStep;

    /**
     * One paint serves every shape and text, so each step sets its own style, color and width, and
     * the shader is reset to null after the gradient so later draws are not tinted by it.
     */
    public TextPaint textPaint;

    //抢答器label
    public String statusText = "抢答器";
    /**
     * Name shown in state 4; empty means no one answered, and a name wider than the disc is cut
     * short in place.
     */
    public String responseText;

    /**
     * States 1, 2 and 4 each have a drawing branch; any other value paints only the background,
     * disc and three rings.
     */
    public int state;
    public byte identity;

    public OnRoundClicker roundClicker;

    /**
     * Set on ACTION_DOWN to 4 (bottom close area), -1 (outside the disc) or 0 (inside it), then
     * read on move and release.
     */
    public int touchState;
    public boolean canTouch;

    /**
     * 抢答器的计时器
     */
    public long startTime;
    /**
     * Deadline in network-time milliseconds; updateState turns it into seconds left, and a release
     * in state 1 reports the time from it.
     */
    public long acceptTime;

    /**
     * Created by updateState in state 1 and released by cancelTimer, which also runs when the
     * close area is released.
     */
    public Timer timer;
    public TimerTask timerTask;

    /**
     * Only the XML constructor exists, so attributes are read once at inflation.
     */
    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Defaults are in dp or sp and turned into pixels with the display metrics; for example, at
     * density 3 the 73 dp radius becomes 219 px. The TypedArray is recycled right after reading
     * and is not used again.
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        innerRoundInitColor = array.getColor(R.styleable.RoundProgressBar_inner_round_init_color, Color.YELLOW);
        innerRoundEndColor = array.getColor(R.styleable.RoundProgressBar_inner_round_end_color, Color.GREEN);
        innerRoundStartColor = array.getColor(R.styleable.RoundProgressBar_inner_round_start_color, Color.GREEN);
        innerRadius = array.getDimensionPixelOffset(R.styleable.RoundProgressBar_inner_round_radius,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 73, getResources().getDisplayMetrics()));

        firstArcWidth = array.getDimensionPixelOffset(R.styleable.RoundProgressBar_first_arc_width,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
        firstArcColor = array.getColor(R.styleable.RoundProgressBar_first_arc_color, Color.LTGRAY);

        secondArcWidth = array.getDimensionPixelOffset(R.styleable.RoundProgressBar_second_arc_width,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
        secondArcColor = array.getColor(R.styleable.RoundProgressBar_second_arc_color, Color.GRAY);

        thirdArcWidth = array.getDimensionPixelOffset(R.styleable.RoundProgressBar_third_arc_width,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        thirdArcColor = array.getColor(R.styleable.RoundProgressBar_third_arc_color, Color.DKGRAY);

        progressColor = array.getColor(R.styleable.RoundProgressBar_progress_color, Color.GREEN);

        // getLayoutDimension yields the pixel size, falling back to 10 sp here and 8 sp for the
        // close text.
        roundTextSize = array.getLayoutDimension(R.styleable.RoundProgressBar_round_text_size,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));

        closeTextSize = array.getLayoutDimension(R.styleable.RoundProgressBar_round_text_size,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics()));

        array.recycle();

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // centerX serves as both the x and y center, so the circles assume a square view; in a
        // taller view they sit at the top.
        int centerX = getWidth() / 2;

        textPaint.setColor(innerRoundInitColor);
        textPaint.setStyle(Paint.Style.FILL);
        // The oval fills the whole view bounds before the disc is drawn over it in the same color.
        canvas.drawArc(new RectF(0, 0, getWidth(), getHeight()), 0, 360, true, textPaint);

        textPaint.setColor(innerRoundInitColor);
        textPaint.setStyle(Paint.Style.FILL);
        canvas.drawArc(new RectF(centerX - innerRadius, centerX - innerRadius,
                centerX + innerRadius, centerX + innerRadius), 0, 360, true, textPaint);

        // Example with innerRadius 100 and widths 5 and 6: the first ring has radius 105 and
        // covers 102.5 to 107.5, and the second has radius 111 and covers 108 to 114.
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(firstArcWidth);
        textPaint.setColor(firstArcColor);
        canvas.drawArc(new RectF(centerX - innerRadius - firstArcWidth, centerX - innerRadius - firstArcWidth,
                centerX + innerRadius + firstArcWidth, centerX + innerRadius + firstArcWidth), 0, 360, false, textPaint);

        textPaint.setStrokeWidth(secondArcWidth);
        textPaint.setColor(secondArcColor);
        canvas.drawArc(new RectF(centerX - innerRadius - firstArcWidth - secondArcWidth, centerX - innerRadius - firstArcWidth - secondArcWidth,
                centerX + innerRadius + firstArcWidth + secondArcWidth, centerX + innerRadius + firstArcWidth + secondArcWidth), 0, 360, false, textPaint);

        textPaint.setStrokeWidth(thirdArcWidth);
        textPaint.setColor(thirdArcColor);
        canvas.drawArc(new RectF(centerX - innerRadius - firstArcWidth - secondArcWidth - thirdArcWidth, centerX - innerRadius - firstArcWidth - secondArcWidth - thirdArcWidth,
                centerX + innerRadius + firstArcWidth + secondArcWidth + thirdArcWidth, centerX + innerRadius + firstArcWidth + secondArcWidth + thirdArcWidth), 0, 360, false, textPaint);

        if (state == 4) {
            // The gradient runs from start at the center to end at innerRadius, and CLAMP keeps
            // the end color beyond it; while the shader is set, the paint color has no effect.
            RadialGradient radialGradient = new RadialGradient(centerX, centerX, innerRadius, innerRoundStartColor, innerRoundEndColor, Shader.TileMode.CLAMP);
            textPaint.setShader(radialGradient);
            textPaint.setColor(innerRoundEndColor);
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawArc(new RectF(centerX - innerRadius, centerX - innerRadius,
                    centerX + innerRadius, centerX + innerRadius), 0, 360, true, textPaint);

            textPaint.setShader(null);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(roundTextSize);

            // The baseline sits at height/2 plus half of (ascent minus descent), which centers the
            // glyphs; with ascent -30 and descent 8 the offset is 11.
            if (StringUtil.isEmpty(responseText)) {
                statusText = getContext().getString(R.string.class_room_tool_no_one_answer);

                float textWidth = textPaint.measureText(statusText);
                float textX = (getWidth() - textWidth) / 2f;
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                float textY = (getHeight() / 2) + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2;

                canvas.drawText(statusText, textX, textY, textPaint);
            } else {
                float textWidth = textPaint.measureText(responseText);
                // A name wider than the disc diameter becomes its first three characters plus
                // "...", written back to the field so later draws use the short form.
                if (textWidth > innerRadius * 2) {
                    responseText = responseText.substring(0, 3) + "...";
                    textWidth = textPaint.measureText(responseText);
                }

                float textX = (getWidth() - textWidth) / 2f;
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                // The name goes near one third of the height and the success text near one half,
                // each shifted by the full text height rather than half of it.
                float textY = (getHeight() / 3) + (Math.abs(fontMetrics.ascent) - fontMetrics.descent);
                canvas.drawText(responseText, textX, textY, textPaint);

                String successText = getContext().getString(R.string.class_room_tool_responder_success);
                float textWidth2 = textPaint.measureText(successText);
                float textX2 = (getWidth() - textWidth2) / 2f;
                Paint.FontMetrics fontMetrics2 = textPaint.getFontMetrics();
                float textY2 = (getHeight() / 2) + (Math.abs(fontMetrics2.ascent) - fontMetrics2.descent);
                canvas.drawText(successText, textX2, textY2, textPaint);
            }
            // Only identities 3 and 4 get the close label and mark, which the close hit test in
            // onTouchEvent matches.
            if (identity == 4 || identity == 3) {
                //绘制关闭文字
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(closeTextSize);
                String closeText = getContext().getString(cn.galsalor.liveroom.R.string.class_room_tool_responder_close);
                float closeTextWidth = textPaint.measureText(closeText);
                float closeTextX = (getWidth() - closeTextWidth) / 2f;
                Paint.FontMetrics closeFontMetrics = textPaint.getFontMetrics();
                // Baseline at the disc's bottom edge minus half the text height, so the label sits
                // just inside the disc.
                float closeTextY = (getHeight() / 2) + innerRadius - ((Math.abs(closeFontMetrics.ascent) - closeFontMetrics.descent) / 2);
                canvas.drawText(closeText, closeTextX, closeTextY, textPaint);

                //绘制关闭弧线
                int lineLength = ScreenUtil.dip2Px(10);
                int closeMarkWidth = innerRadius;
                float offsetY = ScreenUtil.dip2Px(3);
                // Integer arithmetic: with innerRadius 100 and lineLength 30, 7500 - 225 - 1500 =
                // 5775, giving a half width of about 76; a negative sum gives NaN.
                float minDiffHeight = (float) (Math.sqrt(closeMarkWidth * 3 * closeMarkWidth / 4 - lineLength * lineLength / 4 - closeMarkWidth * lineLength / 2));
                float dx = centerX - minDiffHeight;
                // (closeMarkWidth + 10) / 2 is integer division, then offsetY is taken off,
                // placing the box below the center.
                float dy = (closeMarkWidth + 10) / 2 - offsetY + centerX;

                textPaint.setStyle(Paint.Style.STROKE);
                textPaint.setColor(closeColor);
                textPaint.setStrokeWidth(firstArcWidth / 2f);
                // From 0 to 180 degrees the clockwise sweep passes through the bottom, so the mark
                // is a shallow downward curve 2*minDiffHeight wide and 2*offsetY tall.
                canvas.drawArc(dx, dy, dx + 2 * minDiffHeight, dy + 2 * offsetY, 0, 180, false, textPaint);
            }

            //绘制最外层的弧
            float mn5Arc = centerX - innerRadius - firstArcWidth - secondArcWidth - thirdArcWidth - 2;
            float mx5Arc = centerX + innerRadius + firstArcWidth + secondArcWidth + thirdArcWidth + 2;
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(2);
            textPaint.setColor(progressColor);
            RectF rectF = new RectF(mn5Arc, mn5Arc, mx5Arc, mx5Arc);
            canvas.drawArc(rectF, -90, 360, false, textPaint);
        } else if (state == 1) {
            float mn5Arc = centerX - innerRadius - firstArcWidth - secondArcWidth - thirdArcWidth - 2;
            float mx5Arc = centerX + innerRadius + firstArcWidth + secondArcWidth + thirdArcWidth + 2;
            textPaint.setStrokeWidth(2);
            textPaint.setColor(progressColor);

            // Identity 1 sees a countdown: the arc grows by sweepAngle, and the label reads 3 up
            // to 120, 2 below 240, 1 below 360, and the responder text above 360; for example, a
            // sweepAngle of 180 shows 2.
            if (identity == 1) {
                RectF rectF = new RectF(mn5Arc, mn5Arc, mx5Arc, mx5Arc);
                canvas.drawArc(rectF, -90, sweepAngle, false, textPaint);

                if (state == 1) {
                    if (sweepAngle <= 120) {
                        statusText = "3";
                    } else if (sweepAngle > 120 && sweepAngle < 240) {
                        statusText = "2";
                    } else if (sweepAngle > 240 && sweepAngle < 360) {
                        statusText = "1";
                    } else if (sweepAngle > 360) {
                        // The wait text set on release is kept, so the sweep going past 360 does
                        // not replace it.
                        if (!statusText.equals(getContext().getString(R.string.class_room_tool_responder_wait))) {
                            statusText = getContext().getString(R.string.class_room_tool_responder);
                        }
                    }
                }

                textPaint.setStrokeWidth(0);
                textPaint.setTextSize(roundTextSize);
                float textWidth = textPaint.measureText(statusText);
                float textX = (getWidth() - textWidth) / 2f;
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                float textY = (getHeight() / 2) + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2;
                canvas.drawText(statusText, textX, textY, textPaint);
            } else if (identity == 3 || identity == 4
                    || identity == 2) {
                // Identities 2, 3 and 4 see a full ring and a disc filled with progressColor under
                // the in-progress text.
                textPaint.setStyle(Paint.Style.STROKE);
                RectF rectF = new RectF(mn5Arc, mn5Arc, mx5Arc, mx5Arc);
                canvas.drawArc(rectF, -90, 360, false, textPaint);

                textPaint.setStyle(Paint.Style.FILL);
                canvas.drawArc(new RectF(centerX - innerRadius, centerX - innerRadius,
                        centerX + innerRadius, centerX + innerRadius), 0, 360, true, textPaint);

                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(roundTextSize);
                statusText = getContext().getString(R.string.class_room_tool_responder_ing);
                float textWidth = textPaint.measureText(statusText);
                float textX = (getWidth() - textWidth) / 2f;
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                float textY = (getHeight() / 2) + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2;
                canvas.drawText(statusText, textX, textY, textPaint);

                // Identity 2 stops here; 3 and 4 get a light gray arc of sweepAngle over the ring.
                if (identity == 2) {
                    return;
                }
                textPaint.setStyle(Paint.Style.STROKE);
                textPaint.setStrokeWidth(2);
                textPaint.setColor(Color.LTGRAY);
                rectF = new RectF(mn5Arc, mn5Arc, mx5Arc, mx5Arc);
                canvas.drawArc(rectF, -90, sweepAngle, false, textPaint);
            }
        } else if (state == 2) {
            // State 2 matches state 1's in-progress look but fills the disc with
            // innerRoundStartColor and draws no sweep.
            float mn5Arc = centerX - innerRadius - firstArcWidth - secondArcWidth - thirdArcWidth - 2;
            float mx5Arc = centerX + innerRadius + firstArcWidth + secondArcWidth + thirdArcWidth + 2;
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(2);
            textPaint.setColor(progressColor);
            RectF rectF = new RectF(mn5Arc, mn5Arc, mx5Arc, mx5Arc);
            canvas.drawArc(rectF, -90, 360, false, textPaint);

            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(innerRoundStartColor);
            canvas.drawArc(new RectF(centerX - innerRadius, centerX - innerRadius,
                    centerX + innerRadius, centerX + innerRadius), 0, 360, true, textPaint);

            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(roundTextSize);
            float textWidth = textPaint.measureText(getContext().getString(R.string.class_room_tool_responder_ing));
            float textX = (getWidth() - textWidth) / 2f;
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float textY = (getHeight() / 2) + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2;
            canvas.drawText(getContext().getString(R.string.class_room_tool_responder_ing), textX, textY, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every event while touch is off, so views beneath get none and no
        // callback fires.
        if (!canTouch) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int centerX = getWidth() / 2;
                // Both offsets are taken from centerX, matching the square layout that onDraw
                // assumes.
                float x = event.getX() - centerX;
                float y = event.getY() - centerX;
                //判断坐标点在下方的按钮中
                if (x > -(innerRadius + firstArcWidth + secondArcWidth + thirdArcWidth)
                        && y > (getHeight() / 2) + (innerRadius / 2) - centerX) {
                    touchState = 4;
                } else if ((x * x + y * y) > innerRadius * innerRadius) {
                    //判断坐标点在空白处
                    touchState = -1;
                    // Identities 3 and 4 report the press itself so a drag can start; the other
                    // identities report only move and release.
                    if (identity == 4 || identity == 3) {
                        roundClicker.onMove(this, event);
                    }
                } else {
                    touchState = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //空白处可移动抢答器
                if (touchState == -1) {
                    roundClicker.onMove(this, event);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchState == -1) {
                    roundClicker.onMove(this, event);
                }
                // In state 1 any release counts as an answer: it sets the wait text and reports
                // now minus acceptTime, which is negative before the deadline.
                if (state == 1) {
                    statusText = getContext().getString(R.string.class_room_tool_responder_wait);
                    postInvalidate();
                    roundClicker.onClick(NetworkTime.getInstance().getCurrentNetworkTime() - acceptTime);
                } else if (state == 4) {
                    // Closing needs identity 3 or 4 and a press that began in the bottom area; the
                    // listener is told first, then the timer stops and the view is hidden.
                    if ((identity == 3 || identity == 4) && touchState == 4) {
                        roundClicker.onCloseResponse();
                        cancelTimer();
                        setVisibility(GONE);
                    }
                }
                break;
            default:
                break;
        }

        // Unless the view is clickable, the base class returns false on ACTION_DOWN, and the later
        // move and release events of that gesture do not reach this method.
        return super.onTouchEvent(event);
    }

    /**
     * Cancels the task, then the timer, and nulls both, so repeat calls do nothing.
     */
    public final void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * None of these setters redraws; new values show on the next onDraw.
     */
    public void setIdentity(byte identity) {
        this.identity = identity;
    }

    public void setCloseColor(int closeColor) {
        this.closeColor = closeColor;
    }

    public void setCloseTextSize(int closeTextSize) {
        this.closeTextSize = closeTextSize;
    }

    public void setSecond_stroke_width(int second_stroke_width) {
        this.secondArcWidth = second_stroke_width;
    }

    public void setSecondColor(int secondColor) {
        this.secondArcColor = secondColor;
    }

    public void setThird_stroke_width(int third_stroke_width) {
        this.thirdArcWidth = third_stroke_width;
    }

    public void setThirdColor(int thirdColor) {
        this.thirdArcColor = thirdColor;
    }

    public void setFirst_stroke_width(int first_stroke_width) {
        this.firstArcWidth = first_stroke_width;
    }

    public void setFirstColor(int firstColor) {
        this.firstArcColor = firstColor;
    }

    public void setProgreeBarColor(int progreeBarColor) {
        this.progressColor = progreeBarColor;
    }

    public void setInnerRadiuColor(int innerRadiuColor) {
        this.innerRoundInitColor = innerRadiuColor;
    }

    public void setInnerRadiuEndColor(int innerRadiuColor) {
        this.innerRoundEndColor = innerRadiuColor;
    }

    public void setInnerRadiuStartColor(int innerRadiuColor) {
        this.innerRoundStartColor = innerRadiuColor;
    }

    public void setInnerRadiu(int innerRadiu) {
        this.innerRadius = innerRadiu;
    }

    public void setTextSize(int textSize) {
        this.roundTextSize = textSize;
    }

    public void setRoundClick(OnRoundClicker onRoundClicker) {
        this.roundClicker = onRoundClicker;
    }

    public void setResoponse(String resoponse) {
        //resoponse为空,抢答没有成功
        responseText = resoponse;
    }

    //控制是否响应点击和拖动
    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setAcceptTime(long acceptTime) {
        this.acceptTime = acceptTime;
    }

    public void setScreenParams(int[] param) {

    }

    public void setToolTemporaryListener(ClassToolController.IToolTemporaryListener listener) {
    }

    /**
     * Receives onMove for presses, drags and releases that began outside the disc, onClick with
     * the milliseconds from acceptTime to a state 1 release, and onCloseResponse before the view
     * hides.
     */
    public interface OnRoundClicker {

        void onMove(View view, MotionEvent event);

        void onJump(long time);

        void onTouchView(boolean flag);

        void onCloseResponse();

        void onClick(long time);
    }

    public void updateState(int state, boolean isTeacher, ResponderGlobalData data) {
        // State is stored first, so a redraw already pending uses the new branch.
        this.state = state;
        if (state == 1) {
            // The teacher side with identity 1 starts a fresh sweep at step 12, with the first run
            // at once and then one every 100 ms, and returns without posting a redraw.
            if (identity == 1 && isTeacher) {
                startTime = NetworkTime.getInstance().getCurrentNetworkTime();
                sweepAngle = 0;
                angleStep = 12;
                //每100ms渲染一次
                timer = new Timer();
                timerTask = new RoundProgressTask(this);

                timer.schedule(timerTask, 0, 100);
                return;
            } else if (identity == 3 || identity == 4) {
                startTime = NetworkTime.getInstance().getCurrentNetworkTime();
                sweepAngle = 0;
                // Seconds left: acceptTime in whole seconds minus the current network time in
                // seconds.
                long times = acceptTime / 1000 - NetworkTime.getInstance().getIntCurrentNetworkTime();
                // Integer division. With times = 6: 360 / 6 / 10 = 6° per tick, which is 60° per
                // second over the 10 ticks of 100 ms. With more than 36 seconds the step is held
                // at 1, and a deadline already reached counts as one second.
                angleStep = Math.max(1, (int) (360 / Math.max(times, 1) / 10));

                timer = new Timer();
                timerTask = new RoundProgressTask(this);

                timer.schedule(timerTask, 0, 100);
                return;
            }
        }
        // Other states and identities only redraw; no timer is started or cancelled here.
        postInvalidate();
    }
}
