/*
 * Hosts a drawing canvas inside a vertical scroll view and keeps it in step with remote peers
 * through encoded FootPrint messages. Local strokes, text, image moves, resizes and removals reach
 * this class through DrawingView callbacks. They are encoded, queued in footPrints and flushed
 * together 200 ms later as one FootPath through the listener holder. Incoming FootPrints are
 * appended as batches and replayed a slice at a time on messageHandler by handleFootPrint, which
 * decodes each command and applies it to the canvas. Edb files are downloaded, parsed off the UI
 * thread and replayed element by element as the same start, drawing and finish commands, which can
 * also be broadcast. Scroll offsets become fractional page indices through onePageHeight, and
 * every coordinate on the wire is a fraction of the canvas width or of the total content height.
 */
package cn.galsalor.liveroom.drawingview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.OverScroller;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.galsalor.classin.contextholder.EOContextHolder;
import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.commonview.utils.ToastUtils;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.drawingview.brush.Brush;
import cn.galsalor.liveroom.drawingview.brush.drawing.ShapeBrush;
import cn.galsalor.liveroom.drawingview.interfaces.IDrawingElementFinishListener;
import cn.galsalor.liveroom.drawingview.interfaces.IDrawingPhotoFinishListener;
import cn.galsalor.liveroom.drawingview.interfaces.IDrawingStepListener;
import cn.galsalor.liveroom.drawingview.interfaces.IDrawingViewLoadEdbListener;
import cn.galsalor.liveroom.drawingview.interfaces.IDrawingViewOperationListener;
import cn.galsalor.liveroom.drawingview.layer.DrawingLayerViewProtocol;
import cn.galsalor.liveroom.drawingview.model.DrawingLayer;
import cn.galsalor.liveroom.drawingview.model.DrawingStep;
import cn.galsalor.liveroom.entity.RoomBasicCompat;
import cn.galsalor.liveroom.entity.blackboards.ChangePage;
import cn.galsalor.liveroom.entity.blackboards.ChangeRotate;
import cn.galsalor.liveroom.entity.blackboards.ChangeSize;
import cn.galsalor.liveroom.entity.blackboards.ChangeZValue;
import cn.galsalor.liveroom.entity.blackboards.DrawLine;
import cn.galsalor.liveroom.entity.blackboards.DrawPixmap;
import cn.galsalor.liveroom.entity.blackboards.DrawText;
import cn.galsalor.liveroom.entity.blackboards.Drawing;
import cn.galsalor.liveroom.entity.blackboards.FinishDraw;
import cn.galsalor.liveroom.entity.blackboards.LockOrUnLock;
import cn.galsalor.protocol.liveroom.FootPath;
import cn.galsalor.protocol.liveroom.FootPrint;
import cn.galsalor.protocol.liveroom.Palette;
import cn.galsalor.utils.Cancelable;
import cn.galsalor.utils.DownloadCallback;
import cn.galsalor.utils.FileUtils;
import cn.galsalor.utils.MD5;
import cn.galsalor.utils.NetUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.ModalDialog;

import selrevio.brush.CircleBrush;
import selrevio.brush.LineBrush;
import selrevio.brush.OvalBrush;
import board.sdk.core.canvas.brush.shape.RectangleBrush;
import selrevio.brush.SmoothPenBrush;
import selrevio.brush.StrokeBrush;
import board.sdk.core.canvas.brush.text.TextBrush;
import board.sdk.core.canvas.layer.DrawingLayerView;
import board.sdk.core.canvas.listener.ListenerHolder;
import app.drawing.model.DrawingHistory;
import app.drawing.model.DrawingPoint;
import app.screenshare.draw.DrawCircle;
import app.screenshare.draw.MoveElement;
import app.screenshare.draw.PointCoordinate;
import app.screenshare.draw.StartDraw;
import app.question.excel.EeoEdb;
import app.question.excel.EeoEdbItemHeader;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import kotlin.Unit;

import static app.evaluate.CommonUtilKt.bytesToUuid;
import static board.sdk.core.DrawingUtils.toPixelX;
import static board.sdk.core.DrawingUtils.toPixelY;
import static app.evaluate.CommonUtilKt.uuidToBytes;

/**
 * 画图
 */
public class EoDrawingView extends ScrollView implements DrawingView.DrawingStepDelegate, DrawingView.DrawFinishListener, IDrawingPhotoFinishListener, Runnable {
    public static final String TAG = EoDrawingView.class.getSimpleName();

    /**
     * Created once in initDrawingView and never reassigned in this class; the many null checks
     * below simply return early when it is absent.
     */
    public DrawingView drawingView;
    public Context context;
    /**
     * penBrush serves local pen drawing through obtainPenBrush. serverPen is created lazily by
     * getServerPen and reconfigured for every incoming pen stroke, so the two never share color or
     * width settings.
     */
    public SmoothPenBrush penBrush, serverPen;
    public CircleBrush centerCircleBrush;
    public RectangleBrush rectangleBrush, serverRectangleBrush;
    public OvalBrush ellipseBrush;
    public TextBrush textBrush;
    /**
     * Holds every outside callback. Configurator.apply fills it, and release replaces it with an
     * empty holder, so callbacks registered before release are dropped.
     */
    public ListenerHolder listeners = new ListenerHolder();
    public TextBrush nativeTextBrush;
    public LineBrush lineBrush;
    /** 文本尺寸比例系数 */
    public float textScale;
    /**
     * Last pixel position converted from an incoming normalized coordinate; applyElement and
     * applyDrawing overwrite it on every command before passing it to the canvas.
     */
    public float pointX;
    public float pointY;
    /** 课件宽的比例系数 */
    public float classRoomWidthScale;
    /** 文字大小百分比系数 */
    public float drawingViewTextScale;
    /**
     * Gates onScrollChanged: page-index updates are emitted only while this is true. fling, a
     * second finger and two-finger moves set it; a single-finger down and programmatic page jumps
     * clear it, so scrolls this view starts itself do not send page messages.
     */
    public boolean scrolling;
    /** 上次滑动的位置 */
    public int lastScrollY;
    /** 加载edb时是否发送消息 */
    public boolean edbSendMessage = true;
    /**
     * ScrollView's private scroller, obtained by reflection in the constructor. It is null when
     * the lookup fails or after release, and each use checks for that.
     */
    public OverScroller scroller;
    /** 为0时使用测量的宽度 */
    public int drawingViewWidthOverride;

    /**
     * Reused scratch list, cleared and refilled each time a move or a photo scale is encoded.
     */
    public List<MoveElement> moveElements;

    /**
     * True while a flush of footPrints is already posted, so repeated queueFootPrint calls inside
     * the 200 ms window share one run.
     */
    public boolean sendScheduled;
    /**
     * Outgoing messages waiting for the next run; run sends a copy and then clears it.
     */
    public List<FootPrint> footPrints;
    /**
     * Reused scratch list holding the ids of one incoming remove command.
     */
    public List<UUID> deleteLayerViews;
    /**
     * Path stamped on every outgoing FootPath; set through setSendMessagePath.
     */
    public String sendMessagePath;
    /** 待处理的消息批次 */
    public List<List<FootPrint>> footPrintBatches;
    /**
     * Index of the next unprocessed message inside the first entry of footPrintBatches; reset to 0
     * whenever that entry is finished and removed.
     */
    public int batchOffset;
    /** 当前黑板的状态 */
    public int currentBlackBoardEdbState;
    /** 消息处理时间 */
    public long dealMessageInterval;
    /**
     * When true, run and sendEdbState transmit and onTouchEvent handles scrolling. When false,
     * onTouchEvent only returns touchPass and queued messages are held back.
     * setDrawingViewBrushMode and setRectangleMode set it to true.
     */
    public boolean disableTouchDraw;
    /**
     * Kept so release can dismiss the confirmation dialog shown before loading an edb over
     * existing layers.
     */
    public MaterialDialog blackBoardDialog;
    /** 锁定学生滑动 */
    public boolean limitStudentsScroll;
    /** 一页的高度 */
    public int onePageHeight;
    /** 页数 */
    public int numberOfPages;
    /** 身份，判断学生还是老师 */
    public byte identity;
    /**
     * Kept so release can dismiss the dialog shown when an edb cannot be parsed.
     */
    public MaterialDialog edbDialog;
    /** 当前发送的用户id */
    public long loginId;
    /** 是否发送翻页消息 */
    public boolean sendDrawIndex;
    /** 为true时单指也可滑动画布 */
    public boolean drawEnabled;
    /**
     * The running edb download; downloadEdb cancels it before starting another.
     */
    public Cancelable downloadTask;
    /**
     * Returned by onTouchEvent whenever this view does not handle the touch itself; false leaves
     * the event unconsumed by this view.
     */
    public boolean touchPass;
    /**
     * Alias of the outer instance, used by Configurator.apply.
     */
    public final EoDrawingView self = this;

    public EoDrawingView(Context context) {
        this(context, null);
    }

    public EoDrawingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here. The canvas and the message queues are built by
     * initDrawingView before the scroller lookup.
     */
    public EoDrawingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        //默认设置点击事件可以透传到下一层
        touchPass = false;
        // Children of this scroll view are not clipped to its bounds.
        setClipChildren(false);
        initDrawingView();
        //获取滑动动画
        try {
            // getClass() is the runtime class, so the superclass searched is ScrollView only when
            // this exact class is instantiated. A failed lookup lands in a catch branch and leaves
            // scroller null, which the touch and scroll code tolerates.
            Field declaredField = getClass().getSuperclass().getDeclaredField("mScroller");
            declaredField.setAccessible(true);
            scroller = (OverScroller) declaredField.get(this);
            EOLogger.i(TAG, "......." + declaredField.getName() + "..." + scroller.isFinished());
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            scroller = null;
            EOLogger.i(TAG, "overScroller = null" + e.toString());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            scroller = null;
            EOLogger.i(TAG, "overScroller = null" + e.toString());

        }

    }

    /**
     * 配置发送出的数据以及edb加载
     */
    public Configurator getConfigurator() {
        // Returns a fresh builder each time; nothing reaches the view until apply is called.
        return new Configurator();
    }

    /**
     * Collects page geometry and listeners so they can be set in one call. Fields left unset are
     * applied as 0 or null and overwrite the values set earlier.
     */
    public class Configurator {
        public int numberOfPages;
        public int onePageHeight;
        public IDrawingElementFinishListener elementFinishListener;
        public IDrawingViewLoadEdbListener edbLoadListener;
        public IDrawingStepListener stepListener;
        public IDrawingViewOperationListener operationListener;
        public IDrawingPhotoFinishListener photoFinishListener;

        /**
         * Pages are set before the page height: setNumberOfPages sizes the content with the old
         * page height, then setOnePageHeight resizes it with both new values, e.g. 3 pages of 800
         * px end at 2400 px.
         */
        public void apply() {
            self.setNumberOfPages(numberOfPages);
            self.setOnePageHeight(onePageHeight);
            self.listeners.elementFinishListener = elementFinishListener;
            self.listeners.stepListener = stepListener;
            self.listeners.operationListener = operationListener;
            self.listeners.photoFinishListener = photoFinishListener;
            self.listeners.edbLoadListener = edbLoadListener;
        }
    }

    /**
     * 多指时拦截触摸事件用于滑动
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 老师和助教不受滑动限制
        if (identity != 3 && identity != 4 && limitStudentsScroll) {
            //学生上台并没有滑动权限
            return false;
        }
        // Returning true takes the gesture away from the canvas. That happens whenever two or more
        // pointers are down, so one finger draws and two fingers scroll.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch that arrives while the scroller is still running reports the current
                // scroll offset to the operation listener as a page end.
                if (scroller != null && !scroller.isFinished()) {
                    IDrawingViewOperationListener operationListener = listeners.operationListener;
                    if (operationListener != null) {
                        operationListener.onDrawingViewPagerIndexEnd(getScrollY());
                    }
                }
                // A single-finger down is also fed to this view's own onTouchEvent so the scroll
                // state sees the gesture start, while returning false keeps the event going to the
                // canvas for drawing.
                if (ev.getPointerCount() < 2) {
                    onTouchEvent(ev);
                } else {
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger turns the gesture into a scroll, so the stroke the canvas has
                // begun is cancelled before the gesture is taken over.
                drawingView.cancelTouchDrawing();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (ev.getPointerCount() >= 2) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() >= 2) {
                    return true;
                }
                break;
            default:
        }

        return false;
    }

    /**
     * 标记为滑动中
     */
    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
        // Marks the fling so the offsets it produces are turned into page messages by
        // onScrollChanged.
        this.scrolling = true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Scrolling works only while disableTouchDraw is true; otherwise the event is answered
        // with touchPass, e.g. false leaves it unconsumed.
        if (!disableTouchDraw) {
            return touchPass;
        }
        // 老师和助教不受滑动限制
        if (identity != 3 && identity != 4 && limitStudentsScroll) {
            //学生上台并没有滑动权限
            return touchPass;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The base ScrollView must see the down to track the drag; scrolling stays false
                // so a plain tap emits no page change.
                super.onTouchEvent(ev);
                scrolling = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                super.onTouchEvent(ev);
                scrolling = true;
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                scrolling = false;
                // With one pointer left and single-finger scrolling off, the lift is consumed
                // without syncing; otherwise the canvas gets its native touch replay through
                // syncNativeTouch.
                if (ev.getPointerCount() < 2 && !drawEnabled) {
                    // 单行移需要此判断
                    return true;
                }
                EOLogger.d(TAG, "ACTION_POINTER_UP" + getScrollY());
                syncNativeTouch();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The base class finishes the drag or starts a fling; the offset at release is
                // then reported to the listener as the page end.
                super.onTouchEvent(ev);
                //滑动结束直接被手指离开,得到当前的位置并通知调用
                IDrawingViewOperationListener operationListener = listeners.operationListener;
                if (operationListener != null) {
                    operationListener.onDrawingViewPagerIndexEnd(getScrollY());
                }
                EOLogger.d(TAG, "ACTION_UP" + getScrollY());
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves reach ScrollView only with exactly two pointers or with drawEnabled set,
                // e.g. one finger scrolls only after enableSingleTouchMode; other moves are
                // consumed without scrolling.
                if (ev.getPointerCount() == 2 || drawEnabled) {
                    super.onTouchEvent(ev);
                    scrolling = true;
                    return true;
                } else {
                    scrolling = false;
                    return true;
                }
            default:
        }
        return true;
    }

    /**
     * 获取当前画布高度
     */
    public int getEffectiveDrawingHeight() {
        // Scans every step in the drawing history for the lowest layer bottom and never returns
        // less than one page: bottoms 300 and 1700 with onePageHeight 800 give 1700, bottoms all
        // at 500 give 800. Null steps and layers are skipped, and bottoms are truncated to int.
        DrawingHistory drawingHistory = drawingView.getDrawingData();
        int result = 0;
        if (drawingHistory != null) {
            List<DrawingStep> steps = drawingHistory.getSteps();
            if (steps != null && steps.size() > 0) {
                for (int i = 0; i < steps.size(); i++) {
                    DrawingStep step = steps.get(i);
                    if (step == null || step.drawingLayer == null) continue;
                    if (result < step.drawingLayer.bottom) result = (int) step.drawingLayer.bottom;
                }
            }
        }
        if (result == 0 || result < onePageHeight) {
            return onePageHeight;
        }
        return result;
    }

    /**
     * Installs the shared local pen with text editing banned; obtainPenBrush shows how width and
     * spacing combine.
     */
    public void setPenModeNoText(float width, int spacing, int color) {
        drawingView.getLayerContainer().setBanTextEdit(true);
        setDrawingViewBrushMode(obtainPenBrush(width, spacing, color));
    }

    public void setIdentity(byte identity) {
        this.identity = identity;
    }

    /**
     * Enables sending and scrolling, then gives the layer container multi-touch handling with
     * touch on and installs the local rectangle brush. disableTouchDraw changes before the null
     * check, so it is set even without a canvas.
     */
    public void setRectangleMode() {
        setDisableTouchDraw(true);
        if (drawingView == null) return;
        drawingView.getLayerContainer().setBanTextEdit(true);
        drawingView.getLayerContainer().setSingleTouch(false);
        drawingView.getLayerContainer().setTouch(true);
        drawingView.setBrush(getRectangleBrush());
    }

    /**
     * Sets drawEnabled so one finger scrolls in onTouchEvent, and puts the layer container in
     * single-touch mode with its touch off; disableTouchDraw is left as it was.
     */
    public void enableSingleTouchMode() {
        drawEnabled = true;
        drawingView.drawEnabled = this.drawEnabled;
        drawingView.getLayerViews();
        drawingView.getLayerContainer().setBanTextEdit(true);
        drawingView.getLayerContainer().setSingleTouch(true);
        drawingView.getLayerContainer().setTouch(false);
    }

    /**
     * 设置图片资源大小
     */
    public void setPhotoSize(long photoSize) {
        if (drawingView != null) drawingView.setPhotoSize(photoSize);
    }

    /**
     * 设置服务器使用的brush
     */
    public void setServerBrush(Brush brush) {
        if (drawingView == null) return;
        drawingView.setServerBrush(brush);
    }

    public void applyString(String value) {
        if (drawingView == null) return;
        drawingView.applyString(value);
    }

    public int getNumberOfPages() {
        return numberOfPages;
    }

    public int getOnePageHeight() {
        return onePageHeight;
    }

    /**
     * 刷新当前的页面数据
     */
    public void flushDrawing() {
        // With a pending flush on the canvas, only the recorded pending items are removed and that
        // state is cleared; otherwise a full flush runs. One call never does both.
        if (drawingView == null) return;
        if (drawingView.pendingFlush) {
            drawingView.removeLayers(true, drawingView.pendingFlushItems);
            drawingView.pendingFlushItems.clear();
            drawingView.pendingFlush = false;
        } else {
            drawingView.flush(true, true);
        }
    }

    /**
     * Clears the handling flag on every layer first, so no layer stays marked once the canvas
     * cancels pending layers and stops handling.
     */
    public void cancelHandling() {
        if (drawingView == null) return;
        for (DrawingLayerViewProtocol layerView : drawingView.getLayerViews()) {
            layerView.setHandling(false);
        }
        drawingView.cancelPendingLayers();
        drawingView.stopLayerHandling();
    }

    /**
     * 释放组件
     */
    public void release() {
        // Dismisses both dialogs, drops delayed batch messages, empties and detaches the canvas
        // and resets its history. A fresh ListenerHolder replaces the old one so no later callback
        // reaches the old listeners, and scroller is nulled so its checks are skipped from then
        // on.
        if (blackBoardDialog != null && blackBoardDialog.isShowing()) {
            blackBoardDialog.dismiss();
        }
        blackBoardDialog = null;
        if (edbDialog != null && edbDialog.isShowing()) {
            edbDialog.dismiss();
        }
        edbDialog = null;
        if (messageHandler != null) {
            //释放延迟消息
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (drawingView != null) {
            drawingView.getLayerContainer().removeAllViews();
            drawingView.getLayerViews().clear();
            drawingView.removeAllViews();
            drawingView.photoDelegate = null;
            drawingView.stepDelegate = null;
            drawingView.sceneListener = null;
            if (drawingView.drawingData != null) {
                drawingView.drawingData.reset();
            }
        }
        if (moveElements != null) moveElements.clear();
        scroller = null;
        listeners = new ListenerHolder();
        removeAllViews();
    }

    /**
     * 通知翻页，event为true时发送翻页消息
     */
    public final void notifyPageChanged(boolean event, double index) {
        // A ChangePage message (command 5) is queued only when the caller asks for it and
        // sendDrawIndex allows it. Incoming page changes and programmatic jumps pass event false,
        // so they are not sent again.
        if (event && sendDrawIndex) {
            //判断是否需要发送
            ChangePage changePage = new ChangePage();
            changePage.setCommandId((byte) 5);
            changePage.setVersion((byte) 30);
            changePage.setPageIndex(index);
            queueFootPrint(new FootPrint((short) 30, changePage.encode()));
        }
        IDrawingViewOperationListener operationListener = listeners.operationListener;
        // Negative indices skip the listener, though the message above is still queued for them.
        if (null != operationListener && index >= 0) {
            operationListener.onDrawingViewPagerIndex(true, index);
        }
    }

    /**
     * 设置画布宽度，为0时使用测量的宽度
     */
    public void setDrawingViewWidth(int drawingViewWidth) {
        this.drawingViewWidthOverride = drawingViewWidth;
    }

    /**
     * 清屏
     */
    public void clearDrawing() {
        //清屏之后需要回到最上面
        smoothScrollTo(0, 0);
        // Listeners see page 0 without a message being sent, because event is false.
        notifyPageChanged(false, 0);
        if (drawingView == null) return;
        // A step in progress that can be cancelled is only cancelled; the board is wiped only when
        // nothing cancellable is under way.
        if (drawingView.getCurrentDrawingStep() != null
                && drawingView.getCurrentDrawingStep().canCancel()) {
            drawingView.getLayerContainer().cancelDrawing();
        } else {
            drawingView.clearLayers();
            drawingView.resetCanvas();
            //清空画笔的历史轨迹
            drawingView.getDrawingData().getSteps().clear();
            // History is emptied and currentIndex reset to -1 before createStep records a step of
            // type Clear, marked committed.
            drawingView.getDrawingData().currentIndex = -1;
            DrawingStep step = drawingView.getDrawingData()
                    .createStep(UUID.randomUUID(), DrawingLayer.LayerType.BaseDrawing);
            //清除
            step.stepType = DrawingStep.StepType.Clear;
            step.committed = true;
            drawingView.refreshDrawing();
            // Resets the running image pixel total that applyElement adds to for each decoded
            // bitmap.
            drawingView.photoPixelCount = 0;
        }
    }

    /**
     * 设置课件宽的比例系数
     */
    public void setClassRoomWidthScale(float classRoomWidthScale) {
        this.classRoomWidthScale = classRoomWidthScale;
    }

    /**
     * 设置页数
     *
     * @param numberOfPages 页面数量
     */
    public void setNumberOfPages(int numberOfPages) {
        this.numberOfPages = numberOfPages;
        // A page count of 0 is stored but leaves the content height as it is.
        if (0 == numberOfPages) return;
        setContentHeight(onePageHeight * getNumberOfPages());
    }

    /**
     * 设置每页的高度
     */
    public void setOnePageHeight(int onePageHeight) {
        // The page height also becomes the canvas per-page draw height; 0 is stored but changes
        // nothing else.
        this.onePageHeight = onePageHeight;
        if (onePageHeight == 0 || drawingView == null) return;
        drawingView.setClassRoomDrawHeight(onePageHeight);
        setContentHeight(onePageHeight * getNumberOfPages());
    }

    /**
     * 获取画图层
     */
    public DrawingView getDrawingView() {
        return drawingView;
    }

    /**
     * 功能：是否是手写笔
     *
     * @return true, 是手写笔，false，不是手写笔
     */
    public boolean isPenMode() {
        return drawingView != null && drawingView.getBrush() instanceof SmoothPenBrush;
    }

    /**
     * 功能：是否是文本
     *
     * @return true，是文本，false，不是文本
     */
    public boolean isTextMode() {
        return drawingView != null && drawingView.getBrush() instanceof TextBrush;
    }

    /**
     * 功能：获取笔刷
     */
    public <T extends Brush> T getBrush() {
        // Unchecked generic result: the type the caller expects must match the installed brush, or
        // a ClassCastException appears at the call site.
        return drawingView.getBrush();
    }

    /** 获取画布的宽度 */
    public int getDrawingViewWidth() {
        // Denominator for every X coordinate sent or received. The measured width is 0 before the
        // first layout pass, so an override is needed if messages are handled earlier.
        return drawingViewWidthOverride == 0 ? drawingView.getMeasuredWidth() : drawingViewWidthOverride;
    }

    /** 获取画布的总高度 */
    public int getDrawingViewSumHeight() {
        if (drawingView == null) return 0;
        // Denominator for every Y coordinate; the canvas stores it in setContentHeight, i.e. page
        // height times page count.
        return drawingView.getClassRoomDrawSumHeight();
    }

    public int getCurrentBlackBoardEdbState() {
        return currentBlackBoardEdbState;
    }

    /**
     * 获取画布的层数
     */
    public int getDrawingViewSize() {
        int size = drawingView.getLayerViews().size();
        return size;
    }

    /** 设置当前笔迹文本的缩放状态 */
    public void setTextScale(float textScale) {
        this.textScale = textScale;
    }

    /** 设置当前笔迹自己的缩放信息 */
    public void setDrawingViewTextScale(float textScale) {
        this.drawingViewTextScale = textScale;
    }

    /** 分批处理收到的消息 */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        // Created without a Looper, so it runs on the looper of the thread that builds this view.
        // What 2 replays one slice of the oldest incoming batch; what 3 shows the dialog for an
        // edb that could not be parsed.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    // A what-2 message that arrives after the queue has drained does nothing.
                    if (footPrintBatches.size() == 0) return;
                    List<FootPrint> list = footPrintBatches.get(0);
                    int size = list.size();
                    // Each slice is a tenth of the batch rounded up and the last slice is trimmed,
                    // so a batch takes at most ten messages: 25 prints give slices of 3, and at
                    // offset 24 the slice shrinks to 1, nine messages in all.
                    int eachCount = (int) Math.ceil(size / 10f);
                    if (batchOffset + eachCount > size) {
                        eachCount = size - batchOffset;
                    }
                    // Prints are applied in arrival order through the same static decoder used for
                    // every incoming command.
                    for (FootPrint fp : list.subList(batchOffset, batchOffset + eachCount)) {
                        handleFootPrint(EoDrawingView.this, fp);
                    }

                    batchOffset += eachCount;
                    // A finished batch is dropped and the next one is scheduled only if one is
                    // waiting; appendFootPrints also sends its own what 2 for each new batch.
                    if (batchOffset >= size) {
                        batchOffset = 0;
                        footPrintBatches.remove(0);
                        if (footPrintBatches.size() > 0) {
                            // The dealMessageInterval delay, 20 ms by default, spaces slices out
                            // so a large batch is not applied in one go.
                            messageHandler.sendEmptyMessageDelayed(2, dealMessageInterval);
                        }
                    } else {
                        messageHandler.sendEmptyMessageDelayed(2, dealMessageInterval);
                    }
                    break;
                case 3:
                    // Non-cancelable dialog with a single positive button whose callback only
                    // returns Unit.
                    edbDialog = new MaterialDialog(context, ModalDialog.INSTANCE)
                            .message(R.string.room_edb_nonsupport, null, null)
                            .cancelable(false)
                            .positiveButton(R.string.cm_black_board_yes, null, dialog -> Unit.INSTANCE);
                    edbDialog.show();
                    break;
            }
        }
    };

    /**
     * 缓存需要发送的数据，200毫秒后统一发送
     */
    public final void queueFootPrint(FootPrint footPrint) {
        // Every outgoing message funnels through here. The first one after a flush posts run 200
        // ms later and later ones only join the list, e.g. 30 pen points inside that window leave
        // as one FootPath.
        footPrints.add(footPrint);
        if (!sendScheduled) {
            sendScheduled = true;
            postDelayed(this, 200);
        }
    }

    /**
     * 定时发送消息
     */
    @Override
    public void run() {
        // Cleared first so any message queued from now on schedules a new flush.
        sendScheduled = false;
        //如果不能操作
        if (!disableTouchDraw) {
            // Nothing is sent and footPrints is kept when sending is off; the list goes out with a
            // later run that passes this check.
            EOLogger.i(TAG, "run->isDisableTouchDraw " + !disableTouchDraw);
            return;
        }
        ArrayList<FootPath> footPaths = new ArrayList<>();
        // The list is copied because it is cleared right after being handed to the listeners.
        FootPath footPath = new FootPath((byte) 0, sendMessagePath, new ArrayList<>(footPrints));
        footPaths.add(footPath);
        EOLogger.d(TAG, "current = " + loginId + " SendMessageSize = " + footPrints.size());
        listeners.sendFootPaths(footPaths);
        footPrints.clear();

    }

    //region^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^

    /** 初始化 DrawingView */
    public final void initDrawingView() {
        // The canvas fills the viewport even when its content is shorter than the scroll view.
        this.setFillViewport(true);
        this.drawingView = new DrawingView(context, null);
        this.drawingView.stepDelegate = this;
        this.drawingView.setDrawFinishListener(this);
        this.drawingView.setIDrawingPhotoFinishListener(this);
        // The canvas matches the scroll view; the scrollable height comes from setContentHeight,
        // which sizes the layer container inside it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        this.drawingView.setLayoutParams(layoutParams);
        addView(this.drawingView);
        //发送消息间隔
        this.dealMessageInterval = 20;
        // Queues and flags start empty, so queueFootPrint and appendFootPrints work straight after
        // construction.
        footPrintBatches = new ArrayList<>();
        this.footPrints = new ArrayList<>();
        this.batchOffset = 0;
        this.sendScheduled = false;  //是否已经调用
        this.sendDrawIndex = true; //是否发送滑动消息
    }

    /** 设置笔刷模式 */
    public void setDrawPenMode(float width) {
        drawingView.getLayerContainer().setBanTextEdit(true);
        drawingView.getLayerContainer().setBanTextEdit(true);
        // Pen mode with a fixed spacing of 4 and a fixed color; with width 2 the stroke width is
        // 8, as obtainPenBrush computes.
        setDrawingViewBrushMode(obtainPenBrush(width, 4, Color.parseColor("#FB2800")));
    }

    /**
     * 设置笔刷模式
     */
    public void setDrawingViewBrushMode(Brush brush) {
        // Common path for every local brush: enables sending and scrolling, then puts the layer
        // container in multi-touch mode with its own touch off before installing the brush.
        if (drawingView == null) return;
        setDisableTouchDraw(true);
        drawingView.getLayerContainer().setSingleTouch(false);
        drawingView.getLayerContainer().setTouch(false);
        drawingView.setBrush(brush);
    }

    /** 设置内容总高度 */
    public void setContentHeight(int contentHeight) {
        // A zero height, as when pages or page height are not yet set, is ignored and the previous
        // size kept.
        if (contentHeight == 0 || drawingView == null) return;
        RelativeLayout drawingViewLayout = drawingView.getLayerContainer();
        // Only the layer container is resized; the cast requires its layout params to be
        // FrameLayout params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) drawingViewLayout.getLayoutParams();
        layoutParams.height = contentHeight;
        drawingViewLayout.setLayoutParams(layoutParams);
        // The canvas stores this height too; getDrawingViewSumHeight returns it for normalizing Y.
        drawingView.setClassRoomDrawSumHeight(contentHeight);
    }

    /**
     * 发送edb状态
     *
     * @param currentBlackBoardEdbState edb状态
     * @param version                   课件的版本
     * @param loginId                   用户id
     */
    public final void sendEdbState(int currentBlackBoardEdbState, int version, long loginId) {
        // Nothing is sent while disableTouchDraw is false.
        if (!disableTouchDraw) return;
        // 16 bytes: int version, int state, long user id, big-endian as ByteBuffer writes by
        // default.
        ByteBuffer bb = ByteBuffer.allocate(4 * 4);
        bb.putInt(version);
        bb.putInt(currentBlackBoardEdbState);
        bb.putLong(loginId);
        byte[] array = bb.array();
        ArrayList<Palette> palettes = new ArrayList<>();
        // Sent as a single palette keyed EdbOwner through the step listener, bypassing the
        // FootPrint queue and its 200 ms delay.
        palettes.add(new Palette("EdbOwner", 0L, (short) 0, array));
        if (listeners.stepListener == null) {
            EOLogger.i(listeners.logTag, "callOnSendPalettes == NULL");
        }
        IDrawingStepListener stepListener = listeners.stepListener;
        if (stepListener != null) {
            stepListener.onSendPalettes(palettes);
        }
        EOLogger.i(TAG, "send edb state = " + currentBlackBoardEdbState + "currentUid = " + this.loginId);
    }

    /** 将画图扔进DrawingView 进行操作 */
    public void applyDrawing(Drawing drawing) {
        // A Drawing carries either a new point for a shape or the text of a text layer, identified
        // by the shape id.
        switch (drawing.getShapeType()) {
            case 0:
            case 1:
            case 2:
            case 6:
            case 7: {
                // Wire coordinates are fractions, so they are scaled by the canvas width and total
                // content height before use.
                pointX = toPixelX(drawing.getPointX(), getDrawingViewWidth());
                pointY = toPixelY(drawing.getPointY(), getDrawingViewSumHeight());
                // Only an existing layer is extended; points for an id with no layer are dropped.
                DrawingLayerViewProtocol layerView = this.drawingView.findLayer(bytesToUuid(drawing.getShapeId()));
                if (layerView != null) {
                    List<DrawingStep> drawnSteps = layerView.getDrawnSteps();
                    // The last drawn step receives the point; only when its layer type has ordinal
                    // 2 and the path accepts the point is the layer redrawn as a touch-moving
                    // update.
                    DrawingStep step = drawnSteps.get(drawnSteps.size() - 1);
                    if (step != null && step.drawingLayer.getLayerType().ordinal() == 2
                            && step.getPath().addPoint(new DrawingPoint(pointX, pointY))) {
                        step.pointerStates = new Brush.PointerStates(
                                new Brush.DrawingPointerState[]{Brush.DrawingPointerState.TouchMoving});
                        layerView.appendWithDrawingStep(step);
                    }
                }
                return;
            }
            case 3: {
                DrawingView drawingView = this.drawingView;
                UUID uuid = bytesToUuid(drawing.getShapeId());
                String text = drawing.getText();
                DrawingLayerViewProtocol layerView = drawingView.findLayer(uuid);
                // Falls back to getLayerView when findLayer does not know the id, so text can land
                // in a layer from either lookup.
                if (layerView == null) layerView = drawingView.getLayerView(uuid);
                if (layerView != null) {
                    DrawingStep step = layerView.getDrawnSteps().get(layerView.getDrawnSteps().size() - 1);
                    step.drawingLayer.text = text;
                    layerView.appendWithDrawingStep(step);
                    DrawingLayer layer = step.drawingLayer;
                    // Layer bounds are refreshed after the text changes, using the layer's current
                    // size.
                    drawingView.updateLayerBounds(layerView, layer.left, layer.top, layer.getWidth(), step.drawingLayer.getHeight());
                }
                // The history step gets the same text, so a redraw from history matches the layer
                // view.
                DrawingStep step = drawingView.getDrawingData().findStepByLayer(uuid);
                if (step != null) {
                    step.drawingLayer.text = text;
                }
                // Ends with removeLayer on the same id, the call applyFinishDraw also makes.
                this.drawingView.removeLayer(bytesToUuid(drawing.getShapeId()));
                return;
            }
            default:
        }
    }

    /** 开始绘制元素 */
    public void applyElement(final StartDraw startDraw) {
        // Starts an incoming element. Strokes and shapes configure the shared server brush of that
        // type and begin drawing at the converted point; images (type 4) are decoded and added as
        // a photo layer, then return. Types without a case are ignored.
        float lineWidth;
        double positionY;
        final UUID uuid = bytesToUuid(startDraw.shapeId);
        switch (startDraw.shapeType) {
            case 0: {
                // Line widths are scaled by classRoomWidthScale, e.g. width 4 with scale 0.5 draws
                // 2 px wide, while spacing keeps the unscaled 4.
                lineWidth = startDraw.drawLine.getLineWidth() * classRoomWidthScale;
                SmoothPenBrush serverBrush = getServerPen();
                serverBrush.color = startDraw.drawLine.getColor();
                serverBrush.applyPaint();
                serverBrush.strokeWidth = lineWidth;
                serverBrush.applyPaint();
                serverBrush.spacing = startDraw.drawLine.getLineWidth();
                drawingView.setServerBrush(getServerPen());
                pointX = toPixelX(startDraw.drawLine.getPointX(), getDrawingViewWidth());
                positionY = startDraw.drawLine.getPointY();
                break;
            }
            case 1: {
                lineWidth = startDraw.drawCircle.lineWidth * classRoomWidthScale;
                RectangleBrush serverBrush = getServerRectangleBrush();
                serverBrush.color = startDraw.drawCircle.lineColor;
                serverBrush.applyPaint();
                serverBrush.strokeWidth = lineWidth;
                serverBrush.applyPaint();
                serverBrush.spacing = startDraw.drawCircle.lineWidth;
                drawingView.setServerBrush(getServerRectangleBrush());
                pointX = toPixelX(startDraw.drawCircle.pointX, getDrawingViewWidth());
                positionY = startDraw.drawCircle.pointY;
                break;
            }
            case 2: {
                lineWidth = startDraw.drawCircle.lineWidth * classRoomWidthScale;
                CircleBrush serverBrush = getCenterCircleBrush();
                serverBrush.color = startDraw.drawCircle.lineColor;
                serverBrush.applyPaint();
                serverBrush.strokeWidth = lineWidth;
                serverBrush.applyPaint();
                serverBrush.spacing = startDraw.drawCircle.lineWidth;
                drawingView.setServerBrush(getCenterCircleBrush());
                pointX = toPixelX(startDraw.drawCircle.pointX, getDrawingViewWidth());
                positionY = startDraw.drawCircle.pointY;
                break;
            }
            case 3: {
                EOLogger.d(TAG, "drawStartTouch = " + uuid);
                // Text size is the wire font size times both text scales, e.g. 20 × 1.5 × 0.8 =
                // 24, while baseSize keeps the unscaled 20, the value onDrawingStepBegin sends
                // out.
                float textSize = startDraw.drawText.getFontSize() * textScale * drawingViewTextScale;
                getTextBrush().size = textSize;
                getTextBrush().color = startDraw.drawText.getTextColor();
                getTextBrush().style = 0;
                getTextBrush().baseSize = startDraw.drawText.getFontSize();
                drawingView.setServerBrush(getTextBrush());
                pointX = toPixelX(startDraw.drawText.getPositionX(), getDrawingViewWidth());
                positionY = startDraw.drawText.getPositionY();
                break;
            }
            case 6: {
                lineWidth = startDraw.drawCircle.lineWidth * classRoomWidthScale;
                OvalBrush serverBrush = getEllipseBrush();
                serverBrush.color = startDraw.drawCircle.lineColor;
                serverBrush.applyPaint();

                serverBrush.strokeWidth = lineWidth;
                serverBrush.applyPaint();

                serverBrush.spacing = startDraw.drawCircle.lineWidth;
                drawingView.setServerBrush(getEllipseBrush());

                pointX = toPixelX(startDraw.drawCircle.pointX, getDrawingViewWidth());
                positionY = startDraw.drawCircle.pointY;
                break;
            }
            case 7: {
                lineWidth = startDraw.drawCircle.lineWidth * classRoomWidthScale;
                LineBrush serverBrush = getLineBrush();
                serverBrush.color = startDraw.drawCircle.lineColor;
                serverBrush.applyPaint();

                serverBrush.strokeWidth = lineWidth;
                serverBrush.applyPaint();

                serverBrush.spacing = startDraw.drawCircle.lineWidth;
                drawingView.setServerBrush(getLineBrush());

                pointX = toPixelX(startDraw.drawCircle.pointX, getDrawingViewWidth());
                positionY = startDraw.drawCircle.pointY;
                break;
            }
            case 4: {
                DrawPixmap drawPixmap = startDraw.drawPixmap;
                // The image size is the scaled size divided by the matching scale, as a fraction
                // of the canvas: scaledWidth 0.5 with xscale 1 on a 1000 px canvas gives 500 px.
                double imgShowWidth = drawPixmap.getScaledWidth() / drawPixmap.getXscale();
                double imgWidth = getDrawingViewWidth() * imgShowWidth;
                double imgShowHeight = drawPixmap.getScaledHeight() / drawPixmap.getYscale();
                double imgHeight = getDrawingViewSumHeight() * imgShowHeight;
                double imgX = getDrawingViewWidth() * drawPixmap.getPositionX();
                double imgY = getDrawingViewSumHeight() * drawPixmap.getPositionY();
                DrawingView photoView = this.drawingView;
                byte[] imgBytes = drawPixmap.getPixMapData();
                // An empty payload adds nothing; otherwise the canvas enters photo mode before
                // decoding.
                if (imgBytes.length > 0) {
                    photoView.enterMode(DrawingView.PHOTO_MODE);
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // RGB_565 uses two bytes per pixel and has no alpha; sample size 1 keeps
                        // full resolution.
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        options.inSampleSize = 1;
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length, options);
                        if (bitmap != null) {
                            // Pixel counts accumulate across images until clearDrawing resets the
                            // total.
                            int pixels = bitmap.getWidth() * bitmap.getHeight();
                            photoView.photoPixelCount += pixels;
                            photoView.addPhotoLayer(uuid, bitmap, imgWidth, imgHeight, imgX, imgY,
                                    false, startDraw.status, startDraw.rotate, startDraw.scale);
                        } else {
                            EOLogger.i(DrawingView.TAG, "drawingView add photo error uuid=" + uuid
                                    + "photo.size=" + imgBytes.length);
                        }
                    } catch (Exception e) {
                        EOLogger.i(DrawingView.TAG, "drawingView add photo error uuid=" + uuid
                                + "  photo.size=" + imgBytes.length + "  error=" + e.toString());
                        ToastUtils.show(photoView.getContext().getString(R.string.draw_photo_error_hint));
                    }
                }
                return;
            }
            default:
                return;
        }
        // Y is converted only after the switch because every case reaching here set positionY;
        // images and unknown types returned earlier.
        pointY = toPixelY(positionY, getDrawingViewSumHeight());
        // Begins the element on the canvas with the server brush installed above, keyed by the
        // sender's shape id.
        drawingView.beginDraw(pointX, pointY, uuid, startDraw.status, startDraw.rotate, startDraw.scale);
    }

    public void applyFinishDraw(FinishDraw finishDraw) {
        // Removal by id ends the element; after a text element the server pen is installed again
        // as the server brush.
        this.drawingView.removeLayer(bytesToUuid(finishDraw.getUUID()));
        if (finishDraw.getShapeType() == 3) {
            this.drawingView.setServerBrush(getServerPen());
        }
    }

    /** 解析edb 下载下来的文件 */
    private void parseEdbFile(String edbFile, String edbName, boolean isSendMessage) {

        // Runs on the background thread started by startEdbDownload, so canvas work is posted
        // through runOnUi and the error dialog goes through messageHandler.
        byte[] readByte = FileUtils.getByteArrayForFile(edbFile);
        EOLogger.d(TAG, "readByte = " + readByte.length);
        EeoEdb parsedEdb = null;
        // Parsing is skipped for an empty file or a missing canvas; both end in the unsupported
        // dialog below, as does a parse flagged malformed.
        if (readByte.length != 0 && this.drawingView != null) {
            parsedEdb = new EeoEdb();
            parsedEdb.parse(ByteBuffer.wrap(readByte));
        }
        final EeoEdb edb = parsedEdb;
        if (edb == null || edb.malformed) {
            messageHandler.sendEmptyMessage(3);
        } else {
            long smallClassId = this.loginId;
            // The second dash-separated part of the name is parsed as the owner id. For example,
            // "a-12345-b" gives 12345. A non-numeric part or fewer parts fall back to loginId.
            String[] split = edbName.split("-");
            if (split != null && split.length >= 2) {
                try {
                    smallClassId = Long.parseLong(split[1]);
                } catch (NumberFormatException e) {
                    EOLogger.i(TAG, "edb name owner id not numeric: " + edbName);
                }
            }
            long finalUserId = smallClassId;
            // All canvas changes and outgoing state happen on the UI thread.
            RoomBasicCompat.runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (edb == null) {
                        EOLogger.i(TAG, "downEoEdbFile->onError responseBody.bytes = 0");
                        IDrawingViewLoadEdbListener edbLoadListener = listeners.edbLoadListener;
                        if (edbLoadListener != null) {
                            edbLoadListener.loadEdbError();
                        }
                        return;
                    }
                    // Without replacement, an existing state of 1 or 2 is reported as 2 and any
                    // other state as 1; a replacement always reports 1.
                    int status;
                    // Replacement clears the board first; the flush, clear FootPath and owner
                    // reset happen only when edb messages are sent and sending is enabled.
                    if (isSendMessage) {
                        clearDrawing();
                        if (edbSendMessage && disableTouchDraw) {
                            // Calls run directly so messages queued before the clear leave ahead
                            // of the clear FootPath.
                            EoDrawingView.this.run();
                            ListenerHolder holder = listeners;
                            if (holder != null) {
                                holder.sendFootPaths(FootPath.Companion.create((byte) 1, sendMessagePath, (short) 0, new byte[0]));
                                EOLogger.i(TAG, "send drawingView clear");
                            }
                            // This reset uses the viewer's own loginId and version 30; the state
                            // sent after the branch uses the edb version and the owner id parsed
                            // from the name.
                            sendEdbState(0, 30, loginId);
                        }
                        status = 1;
                    } else if (currentBlackBoardEdbState == 1 || currentBlackBoardEdbState == 2) {
                        status = 2;
                    } else {
                        status = 1;
                    }
                    // sendEdbState itself does nothing while disableTouchDraw is false.
                    sendEdbState(status, edb.version, finalUserId);
                    List<EeoEdbItemHeader> items = edb.items;
                    // Items are replayed in file order, each queuing its own messages when
                    // edbSendMessage is on.
                    for (int i = 0; i < items.size(); i++) {
                        EeoEdbItemHeader item = items.get(i);
                        convertEdbElement(item);
                    }
                    IDrawingViewLoadEdbListener edbLoadListener = listeners.edbLoadListener;
                    if (edbLoadListener != null) {
                        edbLoadListener.endEdb();
                    }
                }
            });
        }
    }

    /**
     * 将edb的元素转换为画板指令
     */
    public void convertEdbElement(final EeoEdbItemHeader item) {
        // Replays one edb item as the StartDraw, Drawing and FinishDraw sequence a live sender
        // produces, applying each locally and, when edbSendMessage is on, queuing the encoded
        // bytes. Each item gets a fresh random id, so loading the same file twice creates separate
        // layers.
        switch (item.type) {
            case 0:
            case 1:
            case 2:
            case 6:
            case 7:
            case 8: {
                DrawLine line = item.drawLine;
                List<PointCoordinate> pointEdbs = line.getPointEdbs();
                // A stroke or shape with no points adds nothing, not even a start.
                if (pointEdbs == null || pointEdbs.size() <= 0) return;
                UUID lineId = UUID.randomUUID();
                for (int i = 0; i < pointEdbs.size(); i++) {
                    PointCoordinate pointCoordinate = pointEdbs.get(i);
                    // The first point starts the element and every later point is a Drawing on the
                    // same id, e.g. three points give one start, two drawings and one finish.
                    if (i == 0) {
                        StartDraw startDraw = new StartDraw();
                        startDraw.commandId = 0;
                        startDraw.version = 0x1E;
                        startDraw.shapeType = (byte) item.type;
                        startDraw.shapeId = uuidToBytes(lineId);
                        startDraw.userId = loginId;
                        startDraw.zValue = item.zValue;
                        startDraw.tipVisible = 1;
                        startDraw.status = item.status;
                        startDraw.rotate = item.rotate;
                        startDraw.scale = item.scale;
                        // Non-pen types also carry a DrawCircle with the same width, color and
                        // first point, since applyElement reads shapes from drawCircle; the
                        // DrawLine is attached for every type.
                        if (item.type != 0) {
                            // 图形同时带上外框参数
                            DrawCircle drawCircle = new DrawCircle();
                            drawCircle.lineWidth = line.getLineWidth();
                            drawCircle.lineColor = line.getColor();
                            drawCircle.pointX = pointCoordinate.pointX;
                            drawCircle.pointY = pointCoordinate.pointY;
                            startDraw.drawCircle = drawCircle;
                        }
                        DrawLine drawLineStart = new DrawLine();
                        drawLineStart.setColor(line.getColor());
                        drawLineStart.setLineWidth(line.getLineWidth());
                        drawLineStart.setPointX(pointCoordinate.pointX);
                        drawLineStart.setPointY(pointCoordinate.pointY);
                        startDraw.drawLine = drawLineStart;
                        applyElement(startDraw);
                        if (edbSendMessage) queueFootPrint(new FootPrint((short) 30, startDraw.toBytes()));
                    } else {
                        Drawing drawing = new Drawing();
                        drawing.setCommandId((byte) 1);
                        drawing.setVersion((byte) 0x1E);
                        drawing.setShapeType((byte) item.type);
                        drawing.setShapeId(uuidToBytes(lineId)); // 和layer的id一致。
                        drawing.setPointX(pointCoordinate.pointX);
                        drawing.setPointY(pointCoordinate.pointY);
                        applyDrawing(drawing);
                        if (edbSendMessage) queueFootPrint(new FootPrint((short) 30, drawing.encode()));
                    }
                }

                FinishDraw finishDraw = new FinishDraw();
                finishDraw.setCommandId((byte) 2);
                finishDraw.setVersion((byte) 0x1E);
                finishDraw.setShapeType((byte) item.type);
                finishDraw.setUUID(uuidToBytes(lineId));
                applyFinishDraw(finishDraw);
                if (edbSendMessage) queueFootPrint(new FootPrint((short) 30, finishDraw.encode()));
                break;
            }

            case 4: {
                // An image needs only a start: applyElement adds the photo layer at once and no
                // finish is sent.
                UUID imgId = UUID.randomUUID();
                DrawPixmap drawPixmap = item.drawPixmap;
                StartDraw startDraw = new StartDraw();
                startDraw.commandId = 0;
                startDraw.version = 0x1E;
                startDraw.shapeType = 4;
                startDraw.shapeId = uuidToBytes(imgId);
                startDraw.userId = loginId;
                startDraw.drawPixmap = drawPixmap;
                applyElement(startDraw);
                if (edbSendMessage) queueFootPrint(new FootPrint((short) 30, startDraw.toBytes()));
                break;
            }

            case 3: {
                DrawText edbText = item.eeoText;
                // Text takes three commands: a start with position, size and color, a Drawing
                // carrying the text, and a finish.
                UUID textId = UUID.randomUUID();
                StartDraw startDraw2 = new StartDraw();
                startDraw2.commandId = 0;
                startDraw2.version = 0x1E;
                startDraw2.shapeType = 3;
                startDraw2.shapeId = uuidToBytes(textId);
                startDraw2.userId = loginId;
                startDraw2.zValue = item.zValue;
                startDraw2.tipVisible = 1;

                DrawText drawText = new DrawText();
                drawText.setPositionX(edbText.getPositionX());
                drawText.setPositionY(edbText.getPositionY());
                drawText.setFontSize(edbText.getFontSize());
                drawText.setTextColor(edbText.getTextColor());
                startDraw2.drawText = drawText;

                applyElement(startDraw2);
                if (edbSendMessage) queueFootPrint(new FootPrint((short) 30, startDraw2.toBytes()));

                Drawing drawing = new Drawing();
                drawing.setCommandId((byte) 1);
                drawing.setVersion((byte) 0x1E);
                drawing.setShapeType((byte) 3);
                drawing.setShapeId(uuidToBytes(textId));
                // 4个空格代表一个tab
                String text = Pattern.compile("\t").matcher(edbText.getTextData()).replaceAll("    ");
                drawing.setText(text);
                applyDrawing(drawing);
                if (edbSendMessage) queueFootPrint(new FootPrint((short) 30, drawing.encode()));

                FinishDraw finishDraw2 = new FinishDraw();
                finishDraw2.setCommandId((byte) 2);
                finishDraw2.setVersion((byte) 0x1E);
                finishDraw2.setShapeType((byte) 3);
                finishDraw2.setUUID(uuidToBytes(textId));
                applyFinishDraw(finishDraw2);
                if (edbSendMessage) queueFootPrint(new FootPrint((short) 30, finishDraw2.encode()));
                break;
            }

            default:
                break;
        }
    }

    /**
     * Shared brush for incoming pen strokes; applyElement rewrites its color, width and spacing
     * per stroke, and applyFinishDraw reinstalls it after text.
     */
    private SmoothPenBrush getServerPen() {
        if (this.serverPen == null) {
            this.serverPen = SmoothPenBrush.createDefault(context);
        }
        return serverPen;
    }

    /**
     * Built once on first use and reused for every incoming rectangle.
     */
    public RectangleBrush getServerRectangleBrush() {
        if (this.serverRectangleBrush == null) {
            this.serverRectangleBrush = new RectangleBrush(
                    getContext().getResources().getDimensionPixelSize(R.dimen.drawingViewBrushDefaultSize),
                    Color.BLACK, ShapeBrush.FillType.Solid, false);
            this.serverRectangleBrush.fillType = ShapeBrush.FillType.Hollow; // 服务器的不填充。
            this.serverRectangleBrush.applyPaint();
        }
        return serverRectangleBrush;
    }

    /**
     * The circle, line and oval server brushes are built the same way: default brush size, black
     * and hollow, then recolored and resized per element by applyElement.
     */
    private CircleBrush getCenterCircleBrush() {
        if (this.centerCircleBrush == null) {
            this.centerCircleBrush = new CircleBrush(
                    context.getResources().getDimensionPixelSize(R.dimen.drawingViewBrushDefaultSize),
                    Color.BLACK, ShapeBrush.FillType.Hollow);
        }
        return centerCircleBrush;
    }

    public LineBrush getLineBrush() {
        if (this.lineBrush == null) {
            this.lineBrush = new LineBrush(
                    context.getResources().getDimensionPixelSize(R.dimen.drawingViewBrushDefaultSize),
                    Color.BLACK, ShapeBrush.FillType.Hollow);
        }
        return lineBrush;
    }

    private OvalBrush getEllipseBrush() {
        if (this.ellipseBrush == null) {
            this.ellipseBrush = new OvalBrush(
                    context.getResources().getDimensionPixelSize(R.dimen.drawingViewBrushDefaultSize),
                    Color.BLACK, ShapeBrush.FillType.Hollow);
        }
        return ellipseBrush;
    }

    private List<MoveElement> getMoveElements() {
        if (moveElements == null) moveElements = new ArrayList<>();
        return moveElements;
    }

    private List<UUID> getDeleteLayerViews() {
        if (deleteLayerViews == null) {
            deleteLayerViews = new ArrayList<>();
        }
        return deleteLayerViews;
    }

    /**
     * Local rectangle brush, built once with a fixed fill color, a 4 px stroke width and
     * hasBackground on.
     */
    private RectangleBrush getRectangleBrush() {
        if (this.rectangleBrush == null) {
            this.rectangleBrush = new RectangleBrush(
                    getContext().getResources().getDimensionPixelSize(R.dimen.drawingViewBrushDefaultSize),
                    Color.BLACK, ShapeBrush.FillType.Solid, false);
            this.rectangleBrush.color = Color.parseColor("#44ffffff");
            this.rectangleBrush.applyPaint();

            this.rectangleBrush.strokeWidth = 4.0F;
            this.rectangleBrush.applyPaint();

            this.rectangleBrush.hasBackground = true;
        }
        return rectangleBrush;
    }

    /**
     * Reuses one pen brush for local drawing. Stroke width is spacing × penWidth while spacing is
     * stored unscaled: width 2 and spacing 4 give strokeWidth 8 and spacing 4. For a new brush,
     * spacing -1 leaves the default stroke width in place.
     */
    public SmoothPenBrush obtainPenBrush(final float penWidth, final int spacing, final int penColor) {
        final float realSpacing = spacing * penWidth;
        if (this.penBrush == null) {
            this.penBrush = SmoothPenBrush.createDefault(getContext());
            this.penBrush.color = penColor;
            this.penBrush.applyPaint();
            if (spacing != -1) {
                this.penBrush.strokeWidth = realSpacing;
                this.penBrush.applyPaint();
            }
        } else {
            this.penBrush.color = penColor;
            this.penBrush.applyPaint();
            if (realSpacing != -1) {
                this.penBrush.strokeWidth = realSpacing;
                this.penBrush.applyPaint();
            }
        }
        this.penBrush.spacing = spacing;
        return this.penBrush;
    }


    private TextBrush getTextBrush() {
        if (this.textBrush == null) {
            this.textBrush = new TextBrush(
                    context.getResources().getDimensionPixelSize(R.dimen.drawingViewTextBrushDefaultSize),
                    Color.BLACK, 0);
        }
        return textBrush;
    }

    /**
     * Reuses one local text brush: size = textScale × fontSize × drawingViewTextScale, e.g. 1.5 ×
     * 20 × 0.8 = 24, with baseSize kept at 20. Scales left at 0 give size 0, so both scale setters
     * must run first.
     */
    public TextBrush obtainTextBrush(int fontSize, int textColor) {
        float brushSize;
        if (this.nativeTextBrush == null) {
            brushSize = (textScale * fontSize) * drawingViewTextScale;
            this.nativeTextBrush = new TextBrush(
                    getContext().getResources().getDimensionPixelSize(R.dimen.drawingViewTextBrushDefaultSize),
                    Color.BLACK, 0);
            this.nativeTextBrush.style = 0;
            this.nativeTextBrush.color = textColor;
            this.nativeTextBrush.size = brushSize;
            this.nativeTextBrush.baseSize = fontSize;
        } else {
            brushSize = (textScale * fontSize) * drawingViewTextScale;
            this.nativeTextBrush.color = textColor;
            this.nativeTextBrush.style = 0;
            this.nativeTextBrush.size = brushSize;
            this.nativeTextBrush.baseSize = fontSize;
        }
        EOLogger.d(TAG, "getNativeText = " + nativeTextBrush.baseSize + "   " + nativeTextBrush.size);
        return nativeTextBrush;
    }


    //endregion

    /** 同步触摸的点击事件 */
    public void syncNativeTouch() {
        // Native touch is on only for the dispatch, so the canvas handles the replayed touch as
        // native and returns to normal right after.
        if (drawingView == null) return;
        drawingView.setNativeTouch(true);
        drawingView.dispatchNativeTouch();
        drawingView.setNativeTouch(false);
    }

    /**
     * With layers on the board the user chooses: yes clears and broadcasts, no loads on top
     * without clearing. An empty board loads at once as a replacement.
     */
    public void onDownloadEdb(final String edbFile, final String edbName) {
        if (drawingView == null) return;
        boolean isSendMessage = true;
        if (hasLayers()) {
            blackBoardDialog = new MaterialDialog(context, ModalDialog.INSTANCE)
                    .message(R.string.cm_black_board_clear, null, null)
                    .cancelable(false)
                    .positiveButton(R.string.cm_black_board_yes, null, (dia) -> this.onConfirmDownloadEdb(edbFile, edbName, dia))
                    .negativeButton(R.string.cm_black_board_no, null, (dia) -> this.onCancelDownloadEdb(edbFile, edbName, dia));
            blackBoardDialog.show();
            return;
        }
        this.downloadEdb(edbFile, edbName, isSendMessage);
    }

    private Unit onConfirmDownloadEdb(String edbFile, String edbName, MaterialDialog dia) {
        this.downloadEdb(edbFile, edbName, true);
        return Unit.INSTANCE;
    }

    private Unit onCancelDownloadEdb(String edbFile, String edbName, MaterialDialog dia) {
        this.downloadEdb(edbFile, edbName, false);
        return Unit.INSTANCE;
    }

    /**
     * 提取download的公共方法
     */
    public final void downloadEdb(String edbFile, String edbName, boolean isSendMessage) {
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        // startEdb is signalled before downloading; onFail reports loadEdbError and a successful
        // parse ends with endEdb.
        IDrawingViewLoadEdbListener edbLoadListener = listeners.edbLoadListener;
        if (edbLoadListener != null) {
            edbLoadListener.startEdb();
        }
        EOLogger.i(TAG, "downEoEdbFile-> url = " + edbFile);
        // The path is appended to the static host to form the URL, and its MD5 is passed as the
        // second argument.
        downloadTask = NetUtils.downloadBigFile(EOContextHolder.getStaticHost() + edbFile, MD5.md5(edbFile), true, false, new DownloadCallback() {

            @Override
            public void onProgress(long total, long current) {

            }

            @Override
            @SuppressLint("CheckResult")
            public void onFinish(String file) {
                startEdbDownload(file, edbName, isSendMessage);
            }

            @Override
            public void onFail() {
                EOLogger.i(TAG, "downEoEdbFile->onError = ");
                IDrawingViewLoadEdbListener listener = listeners.edbLoadListener;
                if (listener != null) {
                    listener.loadEdbError();
                }
            }
        });
    }

    /**
     * 下载完edb文件后，需要解析操作
     */
    public final void startEdbDownload(final String edbFile, final String edbName, final boolean isSendMessage) {
        // An empty path is ignored; parsing runs off the UI thread.
        if (TextUtils.isEmpty(edbFile)) return;
        RoomBasicCompat.async(() -> parseEdbFile(edbFile, edbName, isSendMessage));
    }

    /**
     * True when the canvas holds any layer view; decides whether loading an edb asks first.
     */
    public boolean hasLayers() {
        if (drawingView == null) return false;
        return drawingView.getLayerViews().size() != 0;
    }

    /** 图片缩放后发送尺寸，位置变化时再发送移动 */
    @Override
    public void onDrawingLayerPhotoScale(DrawingView drawingView,
                                         View changedView,
                                         DrawingLayerViewProtocol drawingLayerView, float startLeft,
                                         float startTop, float startScale, float startRotate) {
        // Sends a ChangeSize (command 6) for the image with left, top, width and height as
        // fractions of the canvas, e.g. left 250 on a 1000 px canvas gives 0.25; a move message
        // with the same left and top may follow.
        ChangeSize changeSize = new ChangeSize();
        changeSize.setCommandId((byte) 0x06);
        changeSize.setVersion((byte) 30);
        changeSize.setShapeType((byte) 4);
        byte[] shapeId = uuidToBytes(drawingLayerView.getLayerHierarchy());
        changeSize.setShapeId(shapeId);
        double lineX = (float) changedView.getLeft() / getDrawingViewWidth();
        double lineY = (float) changedView.getTop() / getDrawingViewSumHeight();
        double lineWidth = (float) changedView.getMeasuredWidth() / getDrawingViewWidth();
        double lineHeight = (float) changedView.getMeasuredHeight() / getDrawingViewSumHeight();
        changeSize.setPositionX(lineX);
        changeSize.setPositionY(lineY);
        changeSize.setScaleWidth(lineWidth);
        changeSize.setScaleHeight(lineHeight);
        byte[] changeSizeByte = changeSize.encode();
        queueFootPrint(new FootPrint((short) 30, changeSizeByte));
        if (startLeft == startScale && startTop == startRotate)
            return;
        getMoveElements().clear();
        MoveElement.MoveElementBuilder builder = new MoveElement.MoveElementBuilder();
        builder.shapeId = uuidToBytes(drawingLayerView.getLayerHierarchy());
        builder.positionX = (float) changedView.getLeft() / getDrawingViewWidth();
        builder.positionY = (float) changedView.getTop() / getDrawingViewSumHeight();
        MoveElement moveElement = new MoveElement(builder);
        getMoveElements().add(moveElement);
        List<MoveElement> moveElements = getMoveElements();
        // A single element is encoded: 1-byte command 12, 1-byte version, int count, then the id
        // and two doubles, so an id of n bytes needs 6 + n + 16 bytes.
        int moveLength = 1;
        int shapeLength = 2 + 4; // draw命令和数
        for (int i = 0; i < moveLength; i++) {
            MoveElement element = moveElements.get(i);
            shapeLength += element.shapeId.length + 8 + 8;
        }
        ByteBuffer bb = ByteBuffer.allocate(shapeLength);
        bb.put((byte) 0x0C);
        bb.put((byte) 30);
        bb.putInt(moveLength);
        for (int i = 0; i < moveLength; i++) {
            MoveElement element = moveElements.get(i);
            ByteBuffer itemBb = ByteBuffer.allocate(element.shapeId.length + 8 + 8);
            itemBb.put(element.shapeId);
            itemBb.putDouble(element.positionX);
            itemBb.putDouble(element.positionY);
            bb.put(itemBb.array());
        }
        byte[] array = bb.array();
        queueFootPrint(new FootPrint((short) 30, array));
    }

    /**
     * 图层移动后发送新的位置
     */
    @Override
    public void onDrawingLayerMove(DrawingView drawingView, int size, List<DrawingLayerViewProtocol> moveView) {
        // Encodes the new top-left of each moved layer as canvas fractions into one command-12
        // message; receivers multiply back and truncate to pixels.
        getMoveElements().clear();
        for (DrawingLayerViewProtocol layerView : moveView) {
            View view = (View) layerView;
            MoveElement.MoveElementBuilder builder = new MoveElement.MoveElementBuilder();
            builder.shapeId = uuidToBytes(layerView.getLayerHierarchy());
            builder.positionX = ((float) view.getLeft()) / getDrawingViewWidth();
            builder.positionY = ((float) view.getTop()) / getDrawingViewSumHeight();
            MoveElement drawingMoveElement = new MoveElement(builder);
            getMoveElements().add(drawingMoveElement);
        }

        List<MoveElement> moveElements = getMoveElements();
        final byte CMD_LENGTH = 1 + 1 + 4;
        final byte ITEM_META_LENGTH = 8 + 8;
        int shapeLength = CMD_LENGTH;
        // Only the first size elements are encoded, so size must not exceed the number of moved
        // views or get throws.
        for (int i = 0; i < size; i++) {
            MoveElement element = moveElements.get(i);
            shapeLength += element.shapeId.length + ITEM_META_LENGTH;
        }
        ByteBuffer bb = ByteBuffer.allocate(shapeLength);
        bb.put((byte) 12);
        bb.put((byte) 30);
        bb.putInt(size);
        for (int i = 0; i < size; i++) {
            MoveElement element = moveElements.get(i);
            ByteBuffer itemBb = ByteBuffer.allocate(element.shapeId.length + ITEM_META_LENGTH);
            itemBb.put(element.shapeId);
            itemBb.putDouble(element.positionX);
            itemBb.putDouble(element.positionY);
            byte[] array1 = itemBb.array();
            bb.put(array1);
        }
        byte[] array = bb.array();
        queueFootPrint(new FootPrint((short) 30, array));
    }

    /**
     * Turns a bitmap produced on the canvas into an image StartDraw (type 4) with PNG bytes
     * attached and both scales 1.0, queued like any other message; nothing is drawn here.
     */
    @Override
    public void onDrawingLayerBitmap(DrawingView drawingView, final Bitmap bitmap, final UUID layer,
                                     final double left, final double top,
                                     final double right, final double bottom) {
        StartDraw startDraw = new StartDraw();
        startDraw.commandId = 0;
        startDraw.version = 0x1E;
        startDraw.shapeType = 4;
        startDraw.shapeId = uuidToBytes(layer);
        startDraw.userId = loginId;
        DrawPixmap drawPixmap = new DrawPixmap();
        double sWidth = (float) left / getDrawingViewWidth();
        double sHeight = (float) top / getDrawingViewSumHeight();
        double pX = (float) (right) / getDrawingViewWidth();
        double pY = (float) (bottom) / getDrawingViewSumHeight();
        drawPixmap.setScaledWidth(sWidth);
        drawPixmap.setScaledHeight(sHeight);
        drawPixmap.setPositionX(pX);
        drawPixmap.setPositionY(pY);
        drawPixmap.setYscale(1.0);
        drawPixmap.setXscale(1.0);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG ignores the quality argument, so 0 does not lower quality.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos); // PNG 不影响透明。
        byte[] pixMapData = baos.toByteArray();
        drawPixmap.setPixMapLen(pixMapData.length);
        drawPixmap.setPixMapData(pixMapData);
        startDraw.drawPixmap = drawPixmap;
        queueFootPrint(new FootPrint((short) 30, startDraw.toBytes()));
    }

    @Override
    public void onDrawingLayerRemove(DrawingView drawingView, List<byte[]> shapeIds) {
        // Encodes command 4: 1-byte command, 1-byte version 30, int count, then each id in turn;
        // two 16-byte ids give 38 bytes, and an empty list still sends 6 bytes.
        final int size = shapeIds.size();
        int shapeLength = 0;
        for (int i = 0; i < size; i++) {
            byte[] shapeId = shapeIds.get(i);
            shapeLength += shapeId.length;
        }
        shapeLength += 1 + 1 + 4;
        ByteBuffer bb = ByteBuffer.allocate(shapeLength);
        bb.put((byte) 4);
        bb.put((byte) 30);
        bb.putInt(size);
        for (int i = 0; i < size; i++) {
            byte[] shapeId = shapeIds.get(i);
            bb.put(shapeId);
        }
        byte[] array = bb.array();
        queueFootPrint(new FootPrint((short) 30, array));
    }

    @Override
    public void onDrawingStepBegin(DrawingView drawingView, DrawingStep drawingStep) {
        // Only pen and text steps are sent; steps with any other brush produce no message here.
        if (drawingStep == null) {
            return;
        }
        Brush brush = drawingStep.brush;
        FootPrint footPrint = null;
        //首次接触屏幕
        if (brush instanceof SmoothPenBrush) {
            StrokeBrush strokeBrush = (SmoothPenBrush) brush;
            StartDraw startDraw = new StartDraw();
            startDraw.commandId = 0;
            startDraw.version = 0x1E;
            startDraw.shapeType = 0;
            // The layer uuid becomes the shape id, so later Drawing and FinishDraw messages for
            // the step match it.
            startDraw.shapeId = uuidToBytes(drawingStep.drawingLayer.uuid);
            startDraw.userId = loginId;
            // The layer view's elevation, truncated to int, travels as the z value.
            startDraw.zValue = (int) ((View) drawingStep.layerView).getZ();
            startDraw.status = drawingStep.drawingLayer.lockStatus;
            startDraw.rotate = drawingStep.drawingLayer.rotation;
            startDraw.scale = drawingStep.drawingLayer.scale;
            startDraw.tipVisible = 1;
            DrawLine line = new DrawLine();
            line.setColor(strokeBrush.color);
            // The unscaled spacing goes out as line width; receivers multiply it by their own
            // classRoomWidthScale.
            line.setLineWidth((int) strokeBrush.spacing);
            // The newest path point is the start position as fractions of width and total height:
            // (300, 1200) on 1000 × 2400 px gives (0.3, 0.5).
            DrawingPoint drawingPoint = drawingStep.getPath().getPoints().get(drawingStep.getPath().getPoints().size() - 1);
            line.setPointX(drawingPoint.pointX / getDrawingViewWidth());
            line.setPointY(drawingPoint.pointY / getDrawingViewSumHeight());
            startDraw.drawLine = line;
            footPrint = new FootPrint((short) 30, startDraw.toBytes());
        } else if (brush instanceof TextBrush) {
            TextBrush textBrush = (TextBrush) brush;
            StartDraw startDraw = new StartDraw();
            startDraw.commandId = 0;
            startDraw.version = 0x1E;
            startDraw.shapeType = 3;
            startDraw.shapeId = uuidToBytes(drawingStep.drawingLayer.uuid);
            startDraw.userId = loginId;
            startDraw.zValue = (int) ((View) drawingStep.layerView).getZ();
            startDraw.status = drawingStep.drawingLayer.lockStatus;
            startDraw.rotate = drawingStep.drawingLayer.rotation;
            startDraw.scale = drawingStep.drawingLayer.scale;
            startDraw.tipVisible = 1;
            DrawText text = new DrawText();
            DrawingPoint position = drawingStep.getPath().getPoints().get(drawingStep.getPath().getPoints().size() - 1);
            text.setPositionX(position.pointX / getDrawingViewWidth());
            text.setPositionY(position.pointY / getDrawingViewSumHeight());
            // baseSize, not the scaled size, is sent so each receiver applies its own text scales.
            text.setFontSize((int) textBrush.baseSize);
            text.setTextColor(textBrush.color);
            text.setTextData(drawingStep.drawingLayer.text);
            startDraw.drawText = text;
            footPrint = new FootPrint((short) 30, startDraw.toBytes());
        }
        if (footPrint == null) return;
        queueFootPrint(footPrint);
    }

    /**
     * 绘制过程中发送变化
     */
    @Override
    public void onDrawingStepChange(DrawingView drawingView, DrawingStep drawingStep) {
        // Pen changes send only the newest point; text changes resend the whole current text.
        if (drawingStep == null) {
            return;
        }
        Brush brush = drawingStep.brush;
        FootPrint footPrint = null;
        if (brush instanceof SmoothPenBrush) {
            Drawing drawing = new Drawing();
            drawing.setCommandId((byte) 1);
            drawing.setVersion((byte) 0x1E);
            drawing.setShapeType((byte) 0);
            drawing.setShapeId(uuidToBytes(drawingStep.drawingLayer.uuid));
            final DrawingPoint drawingPoint = drawingStep.getPath().getPoints().get(drawingStep.getPath().getPoints().size() - 1);
            drawing.setPointX(drawingPoint.pointX / getDrawingViewWidth());
            drawing.setPointY(drawingPoint.pointY / getDrawingViewSumHeight());
            footPrint = new FootPrint((short) 30, drawing.encode());
        } else if (brush instanceof TextBrush) {
            Drawing drawing = new Drawing();
            drawing.setCommandId((byte) 1);
            drawing.setVersion((byte) 0x1E);
            drawing.setShapeType((byte) 3);
            drawing.setShapeId(uuidToBytes(drawingStep.drawingLayer.uuid));
            drawing.setText(drawingStep.drawingLayer.text);
            footPrint = new FootPrint((short) 30, drawing.encode());
        }
        if (footPrint == null) return;
        queueFootPrint(footPrint);
    }

    @Override
    public void onDrawingStepCancel(DrawingView drawingView, DrawingStep drawingStep) {

    }

    /**
     * 绘制结束时发送结束消息
     */
    @Override
    public void onDrawingStepEnd(DrawingView drawingView, DrawingStep drawingStep) {
        // Ends the element on receivers with a FinishDraw for the same layer id, again only for
        // pen and text.
        if (drawingStep == null) {
            return;
        }
        Brush brush = drawingStep.brush;
        FootPrint footPrint = null;
        if (brush instanceof SmoothPenBrush) {
            FinishDraw finishDraw = new FinishDraw();
            finishDraw.setCommandId((byte) 2);
            finishDraw.setVersion((byte) 0x1E);
            finishDraw.setShapeType((byte) 0);
            finishDraw.setUUID(uuidToBytes(drawingStep.drawingLayer.uuid));
            footPrint = new FootPrint((short) 30, finishDraw.encode());
        } else if (brush instanceof TextBrush) {
            FinishDraw finishDraw = new FinishDraw();
            finishDraw.setCommandId((byte) 2);
            finishDraw.setVersion((byte) 0x1E);
            finishDraw.setShapeType((byte) 3);
            finishDraw.setUUID(uuidToBytes(drawingStep.drawingLayer.uuid));
            footPrint = new FootPrint((short) 30, finishDraw.encode());
        }
        if (footPrint == null) return;
        queueFootPrint(footPrint);
    }

    /**
     * 添加收到的消息并分批处理
     */
    public void appendFootPrints(List<FootPrint> ft) {
        // The list is copied, so later changes by the caller leave the queued batch alone.
        footPrintBatches.add(new ArrayList<>(ft));
        messageHandler.sendEmptyMessage(2);
    }

    /**
     * 设置点击事件是否透传
     */
    public void setTouchPass(boolean touchPass) {
        this.touchPass = touchPass;
    }

    /**
     * 解析FootPrint
     */
    public static void handleFootPrint(EoDrawingView ctx, FootPrint footPrint) {
        // Decodes one incoming message by command id and applies it to the canvas of ctx. Being
        // static, the batch handler calls it with the view instance; unknown ids change nothing,
        // and command 8 is decoded without effect.
        if (ctx.drawingView == null) {
            EOLogger.i(TAG, "DrawingView == null");
            return;
        }
        switch (footPrint.getCommandId()) {
            case 0: {
                StartDraw startDraw = new StartDraw();
                // StartDraw is read field by field: command, version and shape type bytes, a
                // 16-byte id, long user, int z, byte tip flag, int status, double rotation and
                // double scale, 52 bytes before the shape's own payload.
                ByteBuffer fa1 = ByteBuffer.wrap(footPrint.getData());
                startDraw.commandId = fa1.get();
                startDraw.version = fa1.get();
                startDraw.shapeType = fa1.get();
                byte[] sId = new byte[16];
                fa1.get(sId);
                startDraw.shapeId = sId;
                startDraw.userId = fa1.getLong();
                startDraw.zValue = fa1.getInt();
                startDraw.tipVisible = fa1.get();
                startDraw.status = fa1.getInt();
                //旋转
                startDraw.rotate = fa1.getDouble();
                startDraw.scale = fa1.getDouble();
                // Pen strokes carry a DrawLine, shapes 1, 2, 6 and 7 a DrawCircle, text a DrawText
                // and images a DrawPixmap; other types carry no payload.
                if (startDraw.shapeType == 0) {
                    DrawLine drawLine = new DrawLine();
                    startDraw.drawLine = drawLine;
                    drawLine.decode(fa1);
                } else if (startDraw.shapeType == 2) {
                    DrawCircle drawCircle = new DrawCircle();
                    startDraw.drawCircle = drawCircle;
                    drawCircle.parse(fa1);
                } else if (startDraw.shapeType == 3) {
                    DrawText drawText = new DrawText();
                    startDraw.drawText = drawText;
                    drawText.decode(fa1);
                } else if (startDraw.shapeType == 4) {
                    DrawPixmap drawPixmap = new DrawPixmap();
                    startDraw.drawPixmap = drawPixmap;
                    drawPixmap.decode(fa1);
                } else if (startDraw.shapeType == 6) {
                    DrawCircle drawCircle = new DrawCircle();
                    startDraw.drawCircle = drawCircle;
                    drawCircle.parse(fa1);
                } else if (startDraw.shapeType == 1) {
                    DrawCircle drawCircle = new DrawCircle();
                    startDraw.drawCircle = drawCircle;
                    drawCircle.parse(fa1);
                } else if (startDraw.shapeType == 7) {
                    DrawCircle drawCircle = new DrawCircle();
                    startDraw.drawCircle = drawCircle;
                    drawCircle.parse(fa1);
                }
                ctx.applyElement(startDraw);
                break;
            }
            case 1: {
                Drawing drawing = new Drawing();
                drawing.decode(footPrint.getData());
                ctx.applyDrawing(drawing);
                break;
            }
            case 2: {
                FinishDraw finishDraw = new FinishDraw();
                finishDraw.decode(footPrint.getData());
                ctx.applyFinishDraw(finishDraw);
                break;
            }
            case 4: {
                ByteBuffer fa2 = ByteBuffer.wrap(footPrint.getData());
                byte cmdIds = fa2.get();
                byte versionId = fa2.get();
                int shapeLengthS = fa2.getInt();
                // The count is capped by the bytes left, so only whole 16-byte ids are read even
                // when the stated count is larger.
                int shapeCount = Math.min(shapeLengthS, fa2.remaining() / 16);
                //建立shapeList
                ArrayList<byte[]> shapeListId = new ArrayList<byte[]>();
                //获取具体某条线的长度
                for (int i = 0; i < shapeCount; i++) {
                    byte[] shapeLines = new byte[16];
                    fa2.get(shapeLines);
                    shapeListId.add(shapeLines);
                }
                EOLogger.d(TAG, "是否删除成功");
                // Nothing is removed when no id was read.
                if (shapeListId.size() <= 0) break;
                // The reused list is refilled with this message's ids before removal.
                ctx.getDeleteLayerViews().clear();
                for (byte[] bytes : shapeListId) {
                    final UUID uuid = bytesToUuid(bytes);
                    ctx.getDeleteLayerViews().add(uuid);
                }
                DrawingView drawingView = ctx.drawingView;
                if (drawingView != null) {
                    drawingView.removeLayers(false, ctx.getDeleteLayerViews());
                }
                break;
            }
            case 5: {
                ChangePage changePage = new ChangePage();
                changePage.decode(footPrint.getData());
                EOLogger.d(TAG, "CHANGE_PAGE = " + changePage.getPageIndex());
                // Scrolls to the page without sending it on, since setDrawCurrentPage notifies
                // with event false.
                ctx.setPageIndex(changePage.getPageIndex());
                break;
            }
            case 6: {
                ChangeSize changeSize = new ChangeSize();
                changeSize.decode(footPrint.getData());
                // Only image sizes are applied; other shape types are ignored.
                if (changeSize.getShapeType() == 4) {
                    //先找到对应的view
                    View changeSizeView = ctx.findLayerView(changeSize.getShapeId());
                    if (changeSizeView == null) break;
                    //绝对定位
                    int left = (int) Math.rint(changeSize.getPositionX() * ctx.getDrawingViewWidth());
                    // Fractions are rounded to the nearest pixel: positionX 0.25 on 1000 px gives
                    // left 250, and a width of 0.3337 gives 334.
                    int top = (int) Math.rint(changeSize.getPositionY() * ctx.getDrawingViewSumHeight());
                    int width = (int) Math.rint(changeSize.getScaleWidth() * ctx.getDrawingViewWidth());
                    int height = (int) Math.rint(changeSize.getScaleHeight() * ctx.getDrawingViewSumHeight());
                    //获取图片的新大小
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) changeSizeView.getLayoutParams();
                    layoutParams.leftMargin = left;
                    layoutParams.topMargin = top;
                    layoutParams.width = width;
                    layoutParams.height = height;
                    changeSizeView.setLayoutParams(layoutParams);
                    UUID m_iLayer = bytesToUuid(changeSize.getShapeId());
                    // The canvas model gets the same rectangle as the view's layout params so the
                    // two agree.
                    ctx.drawingView.moveLayer(m_iLayer, left, top, width + left, height + top, true);
                }
                break;
            }
            case 7: {
                LockOrUnLock lockOrUnLock = new LockOrUnLock();
                lockOrUnLock.decode(footPrint.getData());
                DrawingView lockDrawingView = ctx.drawingView;
                if (lockDrawingView != null) {
                    UUID lockLayerViewUuid = bytesToUuid(lockOrUnLock.getShapeId());
                    int isLocked = lockOrUnLock.getIsLocked();
                    // Lock status goes on the history step for the layer, or on the layer's last
                    // drawn step when history has none; it changes only when the layer view
                    // exists.
                    DrawingStep findDrawingStep = lockDrawingView.getDrawingData().findStepByLayer(lockLayerViewUuid);
                    DrawingLayerViewProtocol screenShareLayerView = lockDrawingView.getLayerView(lockLayerViewUuid);
                    if (findDrawingStep == null && screenShareLayerView != null) {
                        int drawnStepsSize = screenShareLayerView.getDrawnSteps().size();
                        findDrawingStep = screenShareLayerView.getDrawnSteps().get(drawnStepsSize - 1);
                    }
                    if (findDrawingStep != null && screenShareLayerView != null) {
                        findDrawingStep.drawingLayer.lockStatus = isLocked;
                    }
                }
                EOLogger.d(TAG, lockOrUnLock.toString());
                break;
            }
            case 8:
                new ChangeZValue().decode(footPrint.getData());
                break;
            // Undo: an uncommitted current step goes through undo(), a committed one is undone by
            // stepping currentIndex back; the canvas is then redrawn from history and the undo and
            // redo state reported.
            case 10: {
                boolean undo;
                DrawingView unDoDrawingView = ctx.drawingView;
                if (unDoDrawingView != null && unDoDrawingView.getDrawingData().hasUndo()) {
                    DrawingHistory drawingData = unDoDrawingView.getDrawingData();
                    if (drawingData.hasUndo()) {
                        if (!drawingData.currentStep().committed) {
                            drawingData.undo();
                        } else {
                            drawingData.currentIndex--;
                        }
                    }
                    unDoDrawingView.resetCanvas();
                    unDoDrawingView.redrawSteps();
                    unDoDrawingView.getUndoRedoStateDelegate().onUndoRedoStateChange(unDoDrawingView,
                            unDoDrawingView.getDrawingData().hasUndo(), unDoDrawingView.getDrawingData().hasRedo());
                    undo = true;
                } else {
                    undo = false;
                }
                EOLogger.d(TAG, "是否撤销成功" + undo);
                break;
            }
            // Redo steps currentIndex forward, redraws from history and reports the new state;
            // nothing happens when there is nothing to redo.
            case 11: {
                boolean redo;
                DrawingView reDoDrawingView = ctx.drawingView;
                if (reDoDrawingView != null && reDoDrawingView.getDrawingData().hasRedo()) {
                    DrawingHistory drawingData = reDoDrawingView.getDrawingData();
                    if (drawingData.hasRedo()) {
                        drawingData.currentIndex++;
                    }
                    reDoDrawingView.resetCanvas();
                    reDoDrawingView.redrawSteps();
                    reDoDrawingView.getUndoRedoStateDelegate().onUndoRedoStateChange(reDoDrawingView,
                            reDoDrawingView.getDrawingData().hasUndo(), reDoDrawingView.getDrawingData().hasRedo());
                    redo = true;
                } else {
                    redo = false;
                }
                EOLogger.d(TAG, "是否重做成功" + redo);
                break;
            }
            case 12: {
                ByteBuffer fa9 = ByteBuffer.wrap(footPrint.getData());
                byte cmdId = fa9.get();
                byte ver = fa9.get();
                int sizes = fa9.getInt();
                // Each entry is 32 bytes, a 16-byte id and two doubles; the count is capped by the
                // remaining bytes.
                int moveCount = Math.min(sizes, fa9.remaining() / (16 + 8 + 8));
                ArrayList<MoveElement> moveElements = new ArrayList<>();
                for (int i = 0; i < moveCount; i++) {
                    MoveElement moveElement = new MoveElement();
                    byte[] shapeId = new byte[16];
                    fa9.get(shapeId);
                    moveElement.shapeId = shapeId;
                    // 左边距和上边距
                    moveElement.positionX = fa9.getDouble();
                    moveElement.positionY = fa9.getDouble();
                    moveElements.add(moveElement);
                }
                for (MoveElement element : moveElements) {
                    View m_iLayerView = ctx.findLayerView(element.shapeId);
                    if (m_iLayerView == null) continue;

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) m_iLayerView.getLayoutParams(); //父布局的参数
                    // Positions are truncated, not rounded as for size changes: 0.3337 × 1000
                    // gives 333.
                    int left = (int) (element.positionX * ctx.getDrawingViewWidth());
                    int top = (int) (element.positionY * ctx.getDrawingViewSumHeight());
                    // Width and height keep their current values, so only the position changes.
                    int right = layoutParams.width + left;
                    int bottom = layoutParams.height + top;
                    layoutParams.leftMargin = left;
                    layoutParams.topMargin = top;
                    m_iLayerView.setLayoutParams(layoutParams);
                    UUID m_iLayer = bytesToUuid(element.shapeId);
                    ctx.drawingView.moveLayer(m_iLayer, left, top, right, bottom, true);
                }
                break;
            }
            case 13: {
                ChangeRotate changeRotate = new ChangeRotate();
                changeRotate.decode(footPrint.getData());
                //先找到对应的view
                if (changeRotate.getShapeType() == 4 && ctx.findLayerView(changeRotate.getShapeId()) != null) {
                    // Rotation applies only to existing image layers; the step found as for
                    // locking gets the new angle, and a DrawingLayerView is redrawn from its
                    // steps.
                    DrawingView svDrawingView = ctx.drawingView;
                    UUID svLayerViewUuid = bytesToUuid(changeRotate.getShapeId());
                    double rotate = changeRotate.getRotate();
                    DrawingStep svDrawingStep = svDrawingView.getDrawingData().findStepByLayer(svLayerViewUuid);
                    DrawingLayerViewProtocol screenShareLayerView = svDrawingView.getLayerView(svLayerViewUuid);
                    if (svDrawingStep == null && screenShareLayerView != null) {
                        int drawnStepsSize = screenShareLayerView.getDrawnSteps().size();
                        svDrawingStep = screenShareLayerView.getDrawnSteps().get(drawnStepsSize - 1);
                    }
                    if (svDrawingStep != null && screenShareLayerView != null) {
                        svDrawingStep.drawingLayer.rotation = rotate;
                        if (screenShareLayerView instanceof DrawingLayerView) {
                            DrawingLayerView drawingLayerView = (DrawingLayerView) screenShareLayerView;
                            drawingLayerView.refreshWithDrawnSteps();
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 根据图层id查找图层View
     */
    public final View findLayerView(byte[] shapeIdByte) {
        // Linear search comparing UUIDs; returns null when no layer has the id.
        for (DrawingLayerViewProtocol protocol : drawingView.getLayerViews()) {
            if (protocol.getLayerHierarchy().compareTo(bytesToUuid(shapeIdByte)) == 0) {
                return (View) protocol;
            }
        }
        return null;
    }

    @Override
    public void onDrawFinish(DrawingLayerViewProtocol layer) {
        IDrawingElementFinishListener elementFinishListener = this.listeners.elementFinishListener;
        if (elementFinishListener != null) {
            elementFinishListener.onDrawElementFinish(layer);
        }
    }

    @Override
    public void onDrawingPhotoFinish(UUID uuid) {
        IDrawingPhotoFinishListener listener = this.listeners.photoFinishListener;
        if (listener != null) {
            listener.onDrawingPhotoFinish(uuid);
        }
    }

    /**
     * 滑动时通知翻页
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only scrolls marked by scrolling produce page updates, and a repeat of the last offset
        // is ignored.
        if (!scrolling || t < 0 || lastScrollY == t || drawingView == null) {
            return;
        }
        lastScrollY = t;
        double pageZoomValue;
        if (0 == getOnePageHeight()) {
            pageZoomValue = t;
        } else {
            // The page index is offset over page height: 1200 with 800 px pages gives 1.5. With no
            // page height the raw offset is reported instead and the canvas index is left alone.
            pageZoomValue = (float) t / (float) getOnePageHeight();
            drawingView.setPagerIndex(pageZoomValue);
        }
        // Queued as a page message when sendDrawIndex is on.
        notifyPageChanged(true, pageZoomValue);
        // Reaching the scroller's final Y marks the end of scrolling for the listener.
        if (scroller != null && scroller.getFinalY() == t) {
            IDrawingViewOperationListener operationListener = this.listeners.operationListener;
            if (null != operationListener) {
                operationListener.onDrawingViewPagerIndexEnd(t);
            }
            EOLogger.d(TAG, "滑动完毕  getFinalY===" + scroller.getFinalY() + "  " + "t===" + t);
        }
    }

    public void setLoginId(long loginId) {
        this.loginId = loginId;
    }

    public void setSendMessagePath(String path) {
        sendMessagePath = path;
    }

    /** 设置加载课件时是否发送消息 */
    public void setEdbSendMessage(boolean edbSendMessage) {
        this.edbSendMessage = edbSendMessage;
    }

    /** 设置页面定位 */
    public void setDrawCurrentPage(double currentPage) {
        // Clamps the page to 0 through numberOfPages, then converts to pixels: page 1.25 with 800
        // px pages gives y 1000. The int y then selects the private pixel overload, not this one.
        if (currentPage < 0) {
            currentPage = 0;
        }
        if (currentPage > getNumberOfPages()) {
            currentPage = getNumberOfPages();
        }
        int y = (int) (getOnePageHeight() * currentPage);
        setDrawCurrentPage(y);
    }

    /**
     * 滑动到指定的像素位置
     *
     * @param y 绝对像素值
     */
    private void setDrawCurrentPage(int y) {
        if (drawingView == null) return;
        // Cleared so the scroll started here sends no page messages through onScrollChanged.
        scrolling = false;
        this.smoothScrollTo(0, y);
        if (getOnePageHeight() <= 0) return;
        // 保留一位小数，避免精度误差
        float value = (float) y / (float) getOnePageHeight();
        // The canvas gets the index rounded half up to one decimal, e.g. 1000 / 800 = 1.25 becomes
        // 1.3, while listeners get the unrounded 1.25.
        drawingView.setPagerIndex(new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
        notifyPageChanged(false, value);
    }

    /** 设置页面定位 */
    private void setPageIndex(double index) {
        // Used for incoming page changes.
        setDrawCurrentPage(index);
    }

    /**
     * 设置文本状态
     *
     * @param penWidth  笔的宽度
     * @param textWidth 字体的大小
     * @param textColor 字体的颜色
     */
    public void setTextBrushMode(float penWidth, int textWidth, int textColor) {
        // Allows text editing and installs the shared text brush with the given font size and
        // color.
        drawingView.getLayerContainer().setBanTextEdit(false);
        setDrawingViewBrushMode(obtainTextBrush(textWidth, textColor));
    }

    /**
     * Allows text editing and installs the shared text brush with the given font size and a fixed
     * color.
     */
    public void setPenMode(float penWidth, int textWidth) {
        drawingView.getLayerContainer().setBanTextEdit(false);
        setDrawingViewBrushMode(obtainTextBrush(textWidth, Color.parseColor("#FB2800")));
    }

    /**
     * disableTouchDraw and drawEnabled are kept opposite, though drawEnabled changes only when a
     * canvas exists. Turning drawing off also puts the layer container in multi-touch mode with
     * its touch off.
     */
    public void setDisableTouchDraw(boolean disableTouchDraw) {
        this.disableTouchDraw = disableTouchDraw;
        if (drawingView == null) return;
        this.drawEnabled = !disableTouchDraw;
        drawingView.drawEnabled = this.drawEnabled;
        if (!disableTouchDraw) {
            drawingView.getLayerViews();
            drawingView.getLayerContainer().setSingleTouch(false);
            drawingView.getLayerContainer().setTouch(false);
        }
    }

    public void setDrawScaleMode(int scaleMode) {
        if (drawingView == null) return;
        drawingView.setDrawScaleMode(scaleMode);
    }

    public void setLimitStudentsScroll(boolean limitStudentsScroll) {
        this.limitStudentsScroll = limitStudentsScroll;
    }

    /**
     * Delay between batch slices in messageHandler; 20 ms unless changed here.
     */
    public void setDealMessageInterval(long dealMessageInterval) {
        this.dealMessageInterval = dealMessageInterval;
    }

    public void setSendDrawIndex(boolean sendDrawIndex) {
        this.sendDrawIndex = sendDrawIndex;
    }

    /**
     * Read by parseEdbFile to choose the state reported after a load without clearing.
     */
    public void setCurrentBlackBoardEdbState(int currentBlackBoardEdbState) {
        this.currentBlackBoardEdbState = currentBlackBoardEdbState;
    }

    /**
     * Returns a new empty list without a canvas, so callers can iterate without a null check.
     */
    public List<DrawingLayerViewProtocol> getLayerViews() {
        if (drawingView == null) {
            return new ArrayList<DrawingLayerViewProtocol>();
        }
        return drawingView.getLayerViews();
    }
}
