/*
 * Draws a vertical picker wheel of strings, projecting rows onto a half cylinder whose diameter is
 * the view height and highlighting the row between two divider lines. Scroll state is totalScrollY
 * in pixels from initPosition; onDraw turns it into currentIndex and the visible strings, and
 * records the centered row's index in selectedItem. Touch moves totalScrollY directly; on release
 * startAction schedules a LoopScrollTask for snapDistance, and startSmoothScroll schedules a
 * LoopFlingTask, each cancelling the task in scheduledTask first. updateLayoutMetrics must run
 * after measuring and after items are set, since onDraw relies on its metrics.
 */
package cn.galsalor.liveroom.widget.loopview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.galsalor.liveroom.R;

import app.ui.overlay.loop.LoopFlingTask;
import app.ui.overlay.loop.LoopGestureListener;
import app.ui.overlay.loop.LoopHandler;
import app.ui.overlay.loop.LoopScrollTask;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LoopView extends View {
    /**
     * 15 dp in pixels with the system density; at density 3 this is 45.
     */
    public static final int defaultTextSize = (int) (Resources.getSystem().getDisplayMetrics().density * 15);
    /**
     * Pixels scrolled from initPosition; moving the finger up makes it larger and shows later
     * items.
     */
    public int totalScrollY;
    public int initPosition;
    /**
     * Rows drawn at once; kept odd so one row sits in the middle.
     */
    public int itemsVisibleCount;
    //Wheel item to item multiplying factor (default 2.0)
    public float lineSpacing;
    public Context context;
    public Paint outerPaint;
    public Paint centerPaint;
    public Paint dividerPaint;
    public GestureDetector gestureDetector;
    /**
     * The single repeating scroll or fling task; each new one replaces it after cancelling it.
     */
    public ScheduledFuture<?> scheduledTask;
    // item height
    public int itemHeight;
    // Text related
    public int textSize;
    public int outerTextColor;
    public int centerTextColor;
    public int dividerTextColor;
    // Remaining offset used to snap to an item
    public int snapDistance = 0;
    public List<String> items;
    public Handler handler;
    public OnItemSelectedListener listener;
    /**
     * Index in items of the string last drawn wholly inside the dividers; with duplicate strings
     * indexOf gives the first match.
     */
    public int selectedItem;
    public int currentIndex;
    /**
     * Whole rows scrolled, truncated toward zero.
     */
    public int scrollItemIndex;
    // Horizontal text scale
    public float itemScale = 1.05f;
    /**
     * Shut down on detach and replaced in onAttachedToWindow.
     */
    public ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    public boolean isLoop;
    // first touch time.
    public long touchStartTime = 0;
    public Rect textBounds = new Rect();
    // Middle line gap position
    public int dividerTop;
    public int dividerBottom;
    public float lastTouchY;
    public boolean omitEnabled = false;
    /**
     * With omitEnabled, strings longer than this are cut to this many characters plus an ellipsis.
     */
    public int omitLength = 7;

    public int measuredHeight;
    public int measuredWidth;
    public int paddingLeft;
    public int paddingRight;
    /**
     * Vertical center and also the wheel radius used by the projection.
     */
    public int centerY;
    /**
     * Half the circumference of a circle whose diameter is the view height.
     */
    public int arcLength;
    /**
     * Strings for each visible row in the current frame; drawnLabels keeps untruncated copies for
     * the selectedItem lookup.
     */
    public String[] drawnItems;
    public String[] drawnLabels;

    /**
     * CLICK keeps the snapDistance computed from the touch point, while FLING and DAGGLE recompute
     * it to the nearest row boundary.
     */
    public enum ACTION {CLICK, FLING, DAGGLE}

    public LoopView(Context context) {
        super(context);
        init(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Calculates the X coordinate that centers the text between the paddings.
     */
    public final int calculateTextX(String text, Paint paint, Rect rect) {
        // boundary calculation
        paint.getTextBounds(text, 0, text.length(), rect);
        // Width is scaled by itemScale to match the horizontal stretch of centerPaint; e.g.
        // measuredWidth 500, paddingLeft 20, text 100 px wide gives (500 - 20 - 105) / 2 + 20 =
        // 207.
        int textWidth = (int) (rect.width() * itemScale);
        return (measuredWidth - paddingLeft - textWidth) / 2 + paddingLeft;
    }

    /**
     * Cancels the running scroll task.
     */
    public void cancelScheduledTask() {
        if (scheduledTask != null && !scheduledTask.isCancelled()) {
            // cancel(true) also interrupts a run in progress; clearing the field lets a later call
            // start a new task.
            scheduledTask.cancel(true);
            scheduledTask = null;
        }
    }

    /**
     * Starts a fling with the given velocity.
     */
    public final void startSmoothScroll(float velocityY) {
        cancelScheduledTask();
        // Runs every 10 ms from now until cancelled by the next action or by detaching.
        scheduledTask = scheduler.scheduleWithFixedDelay(
                new LoopFlingTask(this, velocityY),
                0, 10, TimeUnit.MILLISECONDS);
    }

    public final void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Its pending messages are cleared in onDetachedFromWindow.
        handler = new LoopHandler(this);
        gestureDetector = new GestureDetector(context, new LoopGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.androidWheelView);
        // Read as a plain number of dp and turned into pixels with the system density, e.g. 15 at
        // density 2 gives 30.
        textSize = a.getInteger(R.styleable.androidWheelView_awv_textsize, 15);
        textSize = (int) (Resources.getSystem().getDisplayMetrics().density * textSize);
        lineSpacing = a.getFloat(R.styleable.androidWheelView_awv_lineSpace, 2.0f);
        centerTextColor = a.getInteger(R.styleable.androidWheelView_awv_centerTextColor, 0xFF313131);
        outerTextColor = a.getInteger(R.styleable.androidWheelView_awv_outerTextColor, 0xFFafafaf);
        dividerTextColor = a.getInteger(R.styleable.androidWheelView_awv_dividerTextColor, 0xFFc5c5c5);
        itemsVisibleCount = a.getInteger(R.styleable.androidWheelView_awv_itemsVisibleCount, 9);
        omitEnabled = a.getBoolean(R.styleable.androidWheelView_awv_isOmit, false);
        omitLength = a.getInt(R.styleable.androidWheelView_awv_omit_length, 7);

        // An even count has no middle row, so it falls back to 9.
        if (itemsVisibleCount % 2 == 0) {
            itemsVisibleCount = 9;
        }
        isLoop = a.getBoolean(R.styleable.androidWheelView_awv_isLoop, true);
        a.recycle();

        drawnItems = new String[itemsVisibleCount];
        drawnLabels = new String[itemsVisibleCount];

        totalScrollY = 0;
        // -1 means no position chosen; updateLayoutMetrics then picks a default.
        initPosition = -1;

        outerPaint = new Paint();
        outerPaint.setColor(outerTextColor);
        outerPaint.setAntiAlias(true);
        outerPaint.setTypeface(Typeface.MONOSPACE);
        outerPaint.setTextSize(textSize);

        centerPaint = new Paint();
        centerPaint.setColor(centerTextColor);
        centerPaint.setAntiAlias(true);
        // Only the center paint stretches text, while calculateTextX applies itemScale for both
        // paints.
        centerPaint.setTextScaleX(itemScale);
        centerPaint.setTypeface(Typeface.MONOSPACE);
        centerPaint.setTextSize(textSize);

        dividerPaint = new Paint();
        dividerPaint.setColor(dividerTextColor);
        dividerPaint.setAntiAlias(true);
    }

    public void startAction(ACTION action) {
        cancelScheduledTask();
        if (action == ACTION.FLING || action == ACTION.DAGGLE) {
            // Snap to the nearest item after a fling or drag
            float itemHeight = lineSpacing * this.itemHeight;
            // The double modulo keeps the remainder within one step even for negative scroll; with
            // step 60, totalScrollY -70 gives 50, which is over 30, so snapDistance is 10 and the
            // scroll ends at -60, while 130 gives 10 and snapDistance -10, ending at 120.
            snapDistance = (int) ((totalScrollY % itemHeight + itemHeight) % itemHeight);
            if ((float) snapDistance > itemHeight / 2.0f) {
                snapDistance = (int) (itemHeight - (float) snapDistance);
            } else {
                snapDistance = -snapDistance;
            }
        }

        // A CLICK reaches here with the snapDistance set in onTouchEvent unchanged.
        scheduledTask = scheduler.scheduleWithFixedDelay(
                new LoopScrollTask(this, snapDistance), 0, 10L, TimeUnit.MILLISECONDS);
    }

    /**
     * Computes the layout metrics from the measured size.
     */
    public final void updateLayoutMetrics() {
        // Returns before items are set; setItems calls this again once they are.
        if (this.items == null) return;
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        // Width and height are 0 before the first measure, so nothing is computed then.
        if (measuredWidth != 0 && measuredHeight != 0) {
            paddingLeft = getPaddingLeft();
            paddingRight = getPaddingRight();
            // From here measuredWidth is the right edge of the content, used as divider end and
            // clip width.
            measuredWidth -= paddingRight;
            // Measure the text height with a sample string
            centerPaint.getTextBounds("星期", 0, 2, textBounds);
            itemHeight = textBounds.height();
            // Length of the half circle whose diameter is the view height
            arcLength = (int) (measuredHeight * Math.PI / 2);
            // Fits itemsVisibleCount - 1 row steps into the half circumference; e.g. height 600
            // gives arcLength 942, and with 9 rows and lineSpacing 2 itemHeight becomes 58.
            itemHeight = (int) (arcLength / ((itemsVisibleCount - 1) * lineSpacing));
            centerY = measuredHeight / 2;
            // Positions of the two divider lines
            dividerTop = (int) ((float) measuredHeight / 2 - lineSpacing * itemHeight / 2);
            dividerBottom = (int) ((float) measuredHeight / 2 + lineSpacing * itemHeight / 2);
            // A chosen position is kept; otherwise looping lists start mid-list, e.g. (5 + 1) / 2
            // = 3, and others at 0.
            if (initPosition == -1) {
                if (isLoop) {
                    initPosition = (items.size() + 1) / 2;
                } else {
                    initPosition = 0;
                }
            }
            currentIndex = initPosition;
        }
    }

    public List<String> getItems() {
        return items;
    }

    public final int getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (items == null) return;
        // Number of items scrolled past
        scrollItemIndex = (int) (totalScrollY / (lineSpacing * itemHeight));
        // The modulo keeps the offset within one list length before wrapping; with 5 items and
        // initPosition 3, scrollItemIndex 4 gives 7 and then 2, and -6 gives 2 as well.
        currentIndex = initPosition + scrollItemIndex % items.size();
        if (!isLoop) {
            if (currentIndex < 0) {
                currentIndex = 0;
            }
            if (currentIndex > items.size() - 1) {
                currentIndex = items.size() - 1;
            }
        } else {
            if (currentIndex < 0) {
                currentIndex = items.size() + currentIndex;
            }
            if (currentIndex > items.size() - 1) {
                currentIndex = currentIndex - items.size();
            }
        }
        // Scroll offset within the current item
        int fullDistance = (int) (totalScrollY % (lineSpacing * itemHeight));

        int itemsCount = itemsVisibleCount / 2;
        for (int i = 0; i < itemsVisibleCount; i++) {
            // Row itemsVisibleCount / 2 shows currentIndex; rows above and below show its
            // neighbors.
            int itemIndex = currentIndex - (itemsCount - i);
            if (isLoop) {
                // Loops rather than a single wrap because a short list can be passed more than
                // once by half the visible rows.
                while (itemIndex < 0) {
                    itemIndex = items.size() + itemIndex;
                }
                while (itemIndex > items.size() - 1) {
                    itemIndex = itemIndex - items.size();
                }
                drawnItems[i] = items.get(itemIndex);
                drawnLabels[i] = items.get(itemIndex);
            } else {
                // Without looping, rows past either end draw empty text.
                if (itemIndex < 0) {
                    drawnItems[i] = "";
                    drawnLabels[i] = "";
                } else if (itemIndex > items.size() - 1) {
                    drawnItems[i] = "";
                    drawnLabels[i] = "";
                } else {
                    drawnItems[i] = items.get(itemIndex);
                    drawnLabels[i] = items.get(itemIndex);
                }
            }
        }

        canvas.drawLine(paddingLeft, dividerTop, measuredWidth, dividerTop, dividerPaint);
        canvas.drawLine(paddingLeft, dividerBottom, measuredWidth, dividerBottom, dividerPaint);
        for (int i = 0; i < itemsVisibleCount; i++) {
            canvas.save();
            float itemHeight = lineSpacing * this.itemHeight;
            float top = i * itemHeight - fullDistance;
            // Maps the row's distance along the arc to an angle; rows at 0 or at or beyond π lie
            // off the half circle and are skipped.
            double radian = (top) * Math.PI / arcLength;
            if (radian >= Math.PI || radian <= 0) {
                canvas.restore();
                continue;
            }
            // Vertical position of the item on the wheel
            int translateY = (int) (centerY - Math.cos(radian) * centerY - (Math.sin(radian) * this.itemHeight) / 2);
            canvas.translate(0, translateY);

            // Squashes rows vertically toward the top and bottom edges.
            canvas.scale(1.0F, (float) Math.sin(radian));

            if (drawnItems[i] == null) {
                drawnItems[i] = " ";
            }

            if (drawnLabels[i] == null) {
                drawnLabels[i] = " ";
            }

            // Only drawnItems is shortened, so the indexOf lookup still uses the full string from
            // drawnLabels.
            if (drawnItems[i] != null && drawnItems[i].length() > omitLength && omitEnabled) {
                drawnItems[i] = drawnItems[i].substring(0, omitLength) + "…";
            }

            // Coordinates here are in the row's translated space; a row crossing a divider is
            // drawn twice, each part clipped and painted with the paint of its side.
            if (translateY <= dividerTop && this.itemHeight + translateY >= dividerTop) {
                // Item crosses the top divider
                canvas.save();
                canvas.clipRect(0, 0, measuredWidth, dividerTop - translateY);
                canvas.drawText(drawnItems[i],
                        calculateTextX(drawnItems[i], outerPaint, textBounds),
                        this.itemHeight, outerPaint);
                canvas.restore();
                canvas.save();
                canvas.clipRect(0, dividerTop - translateY, measuredWidth, (int) itemHeight);
                canvas.drawText(drawnItems[i],
                        calculateTextX(drawnItems[i], centerPaint, textBounds),
                        this.itemHeight,
                        centerPaint);
                canvas.restore();
            } else if (translateY <= dividerBottom && this.itemHeight + translateY >= dividerBottom) {
                // Item crosses the bottom divider
                canvas.save();
                canvas.clipRect(0, 0, measuredWidth, dividerBottom - translateY);
                canvas.drawText(drawnItems[i],
                        calculateTextX(drawnItems[i], centerPaint, textBounds),
                        this.itemHeight,
                        centerPaint);
                canvas.restore();
                canvas.save();
                canvas.clipRect(0, dividerBottom - translateY, measuredWidth, (int) itemHeight);
                canvas.drawText(drawnItems[i],
                        calculateTextX(drawnItems[i], outerPaint, textBounds),
                        this.itemHeight,
                        outerPaint);
                canvas.restore();
            } else if (translateY >= dividerTop && this.itemHeight + translateY <= dividerBottom) {
                // Center row
                canvas.clipRect(0, 0, measuredWidth, (int) itemHeight);
                canvas.drawText(drawnItems[i],
                        calculateTextX(drawnItems[i], centerPaint, textBounds),
                        this.itemHeight,
                        centerPaint); // Set the selected Item
                // Only a row wholly between the dividers updates selectedItem; if none fits, the
                // earlier value stays.
                selectedItem = items.indexOf(drawnLabels[i]);
            } else {
                // Outer item
                canvas.clipRect(0, 0, measuredWidth, (int) itemHeight);
                canvas.drawText(drawnItems[i],
                        calculateTextX(drawnItems[i], outerPaint, textBounds),
                        this.itemHeight,
                        outerPaint);
            }
            canvas.restore();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A shut-down executor cannot be restarted, so a reattached view needs a new one.
        if (scheduler.isShutdown()) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The task is cancelled and handler messages cleared before the executor stops, so no
        // queued work runs after detaching.
        cancelScheduledTask();
        handler.removeCallbacksAndMessages(null);
        scheduler.shutdownNow();
        super.onDetachedFromWindow();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateLayoutMetrics();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; its result decides whether a release is handled
        // below.
        boolean eventConsumed = gestureDetector.onTouchEvent(event);
        float itemHeight = lineSpacing * this.itemHeight;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running animation and records the start time used to tell a click from a
                // drag.
                touchStartTime = System.currentTimeMillis();
                cancelScheduledTask();
                lastTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaMove = lastTouchY - event.getRawY();
                lastTouchY = event.getRawY();
                // Raw screen Y is used, so a finger moving up adds to the scroll.
                totalScrollY = (int) (totalScrollY + deltaMove);

                if (!isLoop) {
                    // Keep the scroll within the item range
                    float top = -initPosition * itemHeight;
                    float bottom = (items.size() - 1 - initPosition) * itemHeight;
                    if (totalScrollY < top) {
                        totalScrollY = (int) top;
                    } else if (totalScrollY > bottom) {
                        totalScrollY = (int) bottom;
                    }
                }
                break;
            default:
                // Any other action the detector did not consume, such as a release, snaps the
                // wheel.
                if (!eventConsumed) {
                    float touchY = event.getY();
                    // Inverts the projection to get the arc distance from the top for the touch
                    // point; touching the center of a view with centerY 300 gives acos(0) × 300 ≈
                    // 471.
                    double offset = Math.acos((centerY - touchY) / (float) centerY) * centerY;
                    int sections = (int) ((offset + itemHeight / 2) / itemHeight);
                    float distance = ((totalScrollY % itemHeight + itemHeight) % itemHeight);
                    // With step 116, 471 gives (471 + 58) / 116 = 4 sections, which for 9 rows is
                    // the middle one, so snapDistance only undoes the partial offset; other rows
                    // move that many steps toward the center.
                    snapDistance = (int) ((sections - itemsVisibleCount / 2) * itemHeight - distance);
                    // Touches longer than 120 ms snap to the nearest row, while shorter ones bring
                    // the touched row to the center.
                    if ((System.currentTimeMillis() - touchStartTime) > 120) {
                        // Process drag
                        startAction(ACTION.DAGGLE);
                    } else {
                        // Process click
                        startAction(ACTION.CLICK);
                    }
                }
                break;
        }
        invalidate();
        // Always consumes the event so later moves keep arriving.
        return true;
    }

    public void setCenterTextColor(int centerTextColor) {
        this.centerTextColor = centerTextColor;
        centerPaint.setColor(this.centerTextColor);
    }

    public void setCurrentPosition(int position) {
        // Ignores out-of-range positions and the one already selected; resetting the scroll
        // centers the new position on the next draw.
        if (position >= 0 && position < items.size() && position != selectedItem) {
            initPosition = position;
            totalScrollY = 0;
            snapDistance = 0;
            invalidate();
        }
    }

    /**
     * Items must be set before calling this.
     */
    public void setCurrentPositionInit(int position) {
        // Unlike setCurrentPosition, this applies even when the position is already selected.
        if (position >= 0 && position < items.size()) {
            initPosition = position;
            totalScrollY = 0;
            snapDistance = 0;
            invalidate();
        }
    }

    public void setDividerColor(int dividerTextColor) {
        this.dividerTextColor = dividerTextColor;
        dividerPaint.setColor(this.dividerTextColor);
    }

    public final void setInitPosition(int initPosition) {
        // Negative values become 0 even without items; too-large values are ignored, and the
        // scroll is not reset.
        if (initPosition < 0) {
            initPosition = 0;
        } else {
            if (items == null || items.size() <= initPosition) {
                return;
            }
        }
        this.initPosition = initPosition;
    }

    public final void setItems(List<String> items) {
        this.items = items;
        // Recomputes metrics so a list set after measuring is drawn without another measure.
        updateLayoutMetrics();
        invalidate();
    }

    public void setItemsVisibleCount(int count) {
        // Even counts are ignored since they have no middle row; the row arrays are reallocated
        // only on a real change.
        if (count % 2 == 0) {
            return;
        }
        if (count != itemsVisibleCount) {
            itemsVisibleCount = count;
            drawnItems = new String[itemsVisibleCount];
            drawnLabels = new String[itemsVisibleCount];
        }
    }

    public void setLineSpacingMultiplier(float lineSpacing) {
        // Values of 1 or less are ignored.
        if (lineSpacing > 1.0f) {
            this.lineSpacing = lineSpacing;
        }
    }

    public final void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setOuterTextColor(int outerTextColor) {
        this.outerTextColor = outerTextColor;
        outerPaint.setColor(this.outerTextColor);
    }

    @Override
    public void setScaleX(float scale) {
        // The superclass is not called, so the view itself is not scaled; the value only feeds
        // calculateTextX.
        this.itemScale = scale;
    }

    public final void setTextSize(float size) {
        if (size > 0.0F) {
            // Converted with the context's density, unlike init, which uses the system density;
            // e.g. 16 at density 2 gives 32.
            textSize = (int) (context.getResources().getDisplayMetrics().density * size);
            outerPaint.setTextSize(textSize);
            centerPaint.setTextSize(textSize);
        }
    }
}
