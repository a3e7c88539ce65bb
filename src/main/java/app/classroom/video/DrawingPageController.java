/*
 * Holds the state of one drawing board page and links its EoDrawingView to the live room.
 * stepListener forwards drawing steps and palettes to the room through
 * RoomBasicCompat.useController, both with flag 0. penListener stores pen choices in shared
 * fields, and redraw and reset pass those fields to the view. drawingListener shows a short-lived
 * page label on the parent controller. updatePage loads a page's content. drawingView must be set
 * before redraw, reset or the pen listener run.
 */
package app.classroom.video;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.control.LiveRoomController;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.drawingview.EoDrawingView;
import cn.galsalor.liveroom.drawingview.interfaces.IDrawingStepListener;
import cn.galsalor.liveroom.drawingview.interfaces.IDrawingViewOperationListener;
import cn.galsalor.liveroom.interfaces.IDrawingPenSizeColorListener;
import cn.galsalor.liveroom.entity.RoomBasicCompat;
import cn.galsalor.protocol.liveroom.FootPath;
import cn.galsalor.protocol.liveroom.Palette;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 用于控制画板页面内容以及行为的类
 */
public class DrawingPageController extends ViewContext {
    /**
     * 显示页码的控制器
     */
    public DrawingPageController parentController;
    public int totalPages;
    public int pageIndex;
    /**
     * Passed as the first argument to both setPenModeNoText and setTextBrushMode.
     */
    public float zoomLevel;
    public int drawStartX;
    public int drawEndX;
    public int strokeWidth;
    public int penColor;
    /**
     * 自己的页面标识
     */
    public boolean isOwnPage = true;
    public EoDrawingView drawingView;
    /** Board geometry: top offset, width and height (top offset excluded) of the board area. */
    public int topOffset;
    public int boardWidth;
    public int boardHeight;
    /**
     * 页码显示器
     */
    public TextView pageLabel;
    /**
     * 用户id
     */
    public long userId;

    /**
     * 隐藏页码显示器
     */
    @SuppressLint("HandlerLeak")
    public Handler hideHandler = new Handler() {
        // Message 1 hides the page label; drawingListener sends it 2 s after each page change and
        // first cancels any pending one, so the label stays visible while pages keep changing. The
        // no-argument Handler binds to the looper of the thread that builds this controller.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //隐藏页码显示器
                    pageLabel.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Cancels any handling in progress on the board, then re-enters pen mode with zoomLevel,
     * drawStartX as the pen size and strokeWidth.
     */
    public void redraw() {
        drawingView.cancelHandling();
        drawingView.setPenModeNoText(zoomLevel, drawStartX, strokeWidth);
    }

    /**
     * 更新控制器页面
     * @param unit
     * @param pageIndex
     */
    public void updatePage(String unit, String pageIndex){
        // Does nothing until drawingView is set. The second "-" part of unit is compared with
        // userId, so "page-42" marks the page as own when userId is 42. A unit without "-" leaves
        // isOwnPage as it was.
        if(drawingView != null) {
            String[] splits = unit.split("-");
            if (splits != null && splits.length >= 2) {
                isOwnPage = (userId + "").equals(splits[1]);
            }
            drawingView.onDownloadEdb(pageIndex,unit);
        }
    }

    /**
     * 当前页面数变化监听
     */
    public IDrawingViewOperationListener drawingListener = new IDrawingViewOperationListener() {
        /**
         * 当前页面数变化
         * @param l
         * @param pageIndex 当前页面数
         */
        @Override
        public void onDrawingViewPagerIndex(boolean l, double pageIndex) {
            // The label belongs to the parent controller, not this one; requireNonNull makes a
            // missing parent fail here.
            DrawingPageController drawingPage = DrawingPageController.this.parentController;
            Objects.requireNonNull(drawingPage);
            BigDecimal bigDecimal = new BigDecimal(pageIndex);
            // The index is rounded to one decimal and shifted by 1 for display, so 2.46 becomes
            // 2.5 and is shown as 3.5.
            bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
            double targetPage = bigDecimal.doubleValue();
            targetPage = targetPage + 1;
            //移除所有的消息和回调
            drawingPage.hideHandler.removeCallbacksAndMessages(null);
            if (drawingPage.pageLabel.getVisibility() == View.GONE) {
                drawingPage.pageLabel.setVisibility(View.VISIBLE);
            }
            // The second placeholder always gets the fixed string "50".
            drawingPage.pageLabel.setText(drawingPage.context.getString(R.string.blackboard_page, String.valueOf(targetPage), String.valueOf(50)));
            drawingPage.hideHandler.sendEmptyMessageDelayed(1, 2000L);
        }

        @Override
        public void onDrawingViewPagerIndexEnd(int i) {

        }
    };

    /**
     * 绘制步骤监听,将路径和画笔属性发送到房间
     */
    public IDrawingStepListener stepListener = new IDrawingStepListener() {
        /**
         * 发送路径
         * @param paths 路径
         */
        @Override
        public void onSendDrawingDelayMessage(List<FootPath> paths) {
            EOLogger.i("b", "onSendDrawingDelayMessage = " + paths.size());
            // useController runs the callback with the room's LiveRoomController, which sends the
            // whole batch of paths with flag 0.
            RoomBasicCompat.Companion.useController((Function1)(new Function1() {
                public Object invoke(Object controller) {
                    LiveRoomController roomController = (LiveRoomController)controller;

                    Objects.requireNonNull(DrawingPageController.this);
                    roomController.sendFootpath(paths, (byte) 0);
                    EOLogger.i("b", "currentUid " + ((long)userId) + " RoomBasicCompat.SendDelayMessage = " + paths.get(paths.size() - 1).getFootPrints().size());
                    return Unit.INSTANCE;
                }
            }));
        }

        /**
         * 发送画笔属性
         * @param mPalettes 画笔属性
         */
        @Override
        public void onSendPalettes(List<Palette> mPalettes) {
            EOLogger.i("b", "onSendPalettes = " + mPalettes.size());
            RoomBasicCompat.Companion.useController((Function1)(new Function1() {
                public Object invoke(Object controller) {
                    LiveRoomController roomController = (LiveRoomController)controller;

                    Objects.requireNonNull(DrawingPageController.this);
                    roomController.sendPalette(mPalettes, (byte) 0);
                    EOLogger.i("b", "currentUid " + ((long)userId) + "RoomBasicCompat->onSendPalettes  " + mPalettes.size());
                    return Unit.INSTANCE;
                }
            }));
        }


    };
    public boolean isPaused = false;

    /**
     * Takes the pen colour window's choices: the colour (kept in strokeWidth, which redraw and
     * reset pass as the colour), the pen size (drawStartX) and the text size (drawEndX). The
     * board's current pen or text tool takes them at once.
     */
    public IDrawingPenSizeColorListener penListener = new IDrawingPenSizeColorListener() {
        @Override
        public void onPenColorChange(int color) {
            strokeWidth = color;
            applyTool();
        }

        @Override
        public void onPenSizeChange(int penSize, float textSize) {
            // The textSize argument is ignored here; text size arrives only through
            // onTextSizeChange.
            drawStartX = penSize;
            applyTool();
        }

        @Override
        public void onTextSizeChange(int textSize) {
            drawEndX = textSize;
            applyTool();
        }
    };

    /**
     * A new value reaches only the active tool: pen mode goes through redraw and text mode through
     * reset. In any other mode the value is just stored until one of them is next called.
     */
    private void applyTool() {
        if (drawingView.isPenMode()) redraw();
        else if (drawingView.isTextMode()) reset();
    }

    /**
     * 重置画笔模式
     */
    public void reset() {
        // Same steps as redraw, but switches to text-brush mode with drawEndX as the text size.
        drawingView.cancelHandling();
        drawingView.setTextBrushMode(zoomLevel, drawEndX, strokeWidth);
    }
}
