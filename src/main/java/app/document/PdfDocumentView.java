/*
 * Shows a downloaded PDF with a drawing layer over it and keeps both in step with the room.
 * setFileID starts a download through NetUtils; progress, completion and retry requests arrive as
 * handler messages 1, 2 and 3, and message 2 opens the file in pdfView with the listener fields
 * below. The pen, text, edit and document operations take effect only after loadComplete wires the
 * drawing listeners and calls setLoad(true). Scrolling flows both ways: PDF scroll callbacks
 * tagged SERVER move the drawing view, while NATIVE ones update pageIndex and pageTop and, when
 * syncScroll is on, broadcast through onDocumentSendMessage; drags on the drawing view move
 * pdfView back.
 */
package app.document;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.galsalor.classin.contextholder.EOContextHolder;
import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.common.util.ScreenUtil;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.document.DocumentFloatingLayerView;
import cn.galsalor.liveroom.drawingview.EoDrawingView;
import cn.galsalor.liveroom.drawingview.interfaces.IDrawingElementFinishListener;
import cn.galsalor.liveroom.drawingview.interfaces.IDrawingStepListener;
import cn.galsalor.liveroom.drawingview.interfaces.IDrawingViewOperationListener;
import cn.galsalor.liveroom.drawingview.layer.DrawingLayerViewProtocol;
import cn.galsalor.liveroom.entity.RoomBasicCompat;
import cn.galsalor.liveroom.interfaces.IDrawingData;
import cn.galsalor.liveroom.widget.SwitchView;
import cn.galsalor.protocol.liveroom.FootPrint;
import cn.galsalor.protocol.liveroom.RoomIdentity;
import cn.galsalor.utils.Cancelable;
import cn.galsalor.utils.DownloadCallback;
import cn.galsalor.utils.NetUtils;

import com.eeoa.eopdf.PDFView;
import com.eeoa.eopdf.listener.OnErrorListener;
import com.eeoa.eopdf.listener.OnLoadCompleteListener;
import com.eeoa.eopdf.listener.OnNativePageScrollListener;
import com.eeoa.eopdf.listener.OnPageChangeListener;
import com.eeoa.eopdf.listener.OnPageErrorListener;
import com.eeoa.eopdf.listener.OnPdfScrollListener;
import com.eeoa.eopdf.listener.OnPdfSizeChangeListener;
import com.eeoa.eopdf.listener.OnRenderListener;
import com.eeoa.eopdf.listener.PdfCallBackType;
import com.eeoa.eopdf.util.FitPolicy;

import selrevio.brush.SmoothPenBrush;

import java.io.File;
import java.util.List;

/**
 * PDF文档
 */

@SuppressWarnings("all")
public class PdfDocumentView extends BaseDocumentView implements IDrawingData, DownloadCallback, SwitchView.OnStateChangedListener {

    //笔的颜色
    public int penColor = -1;
    //文字大小颜色
    public int textSize = -1;
    /**
     * Path relative to EOContextHolder's static host, which downloadPdf prefixes, so it must be
     * set with setPDFUrl before setFileID triggers the first download.
     */
    public String pdfUrl;
    //是否同步进度播放
    public boolean syncScroll = true;
    public EoDrawingView drawView;
    public DocumentFloatingLayerView floatingLayerView;
    public TextView pagePositionText, pageDurationText;
    public PDFView pdfView;
    public ProgressBar progressBar;
    /**
     * Reference width in pixels for updateMinimumSize, assigned 360 in onChildClick.
     */
    public int baseWidth;
    /**
     * Set after the first onProgress call, so the bar's maximum (in KiB) is assigned only once per
     * view.
     */
    public boolean progressMaxSet;
    /**
     * Handle of the running download, cancelled in onDestroyContent.
     */
    public Cancelable downloadTask;
    public File downloadedFile;
    /**
     * containerScale is the container width over a 1280 reference width; drawScale further
     * multiplies by view width over the client's original width and is passed to every pen and
     * text mode.
     */
    public float containerScale, drawScale;
    public TextView errorText;

    /**
     * drawState holds this value until setCurrentDrawState is called, and loadComplete applies no
     * drawing mode for it.
     */
    public static final int NO_STATE = 0;

    /**
     * 笔画帧 滚动帧 页面文档索引
     */
    public int pageIndex, pageTop;

    /**
     * Drawing mode to restore once loaded: 1 pen, 2 edit, 3 document, 4 text, read in
     * loadComplete.
     */
    public int drawState;
    /**
     * Starts at 0, not -1, so penOperation takes the explicit-size branch unless -1 is set.
     */
    public int penSize;

    public PdfDocumentView(Context context) {
        super(context);
    }

    /**
     * Bound only for the lecturer identity; setSyncScroll mirrors syncScroll into whichever of the
     * two exist.
     */
    public SwitchView pdfOrPptSwitch, defaultSwitch;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.class_room_document_pdf, container);
    }

    @Override
    public void handleMessage2(Message msg) {
        // Message 1 carries the downloaded byte count, and dividing by 1024 puts it in the same
        // KiB units as the maximum set in onProgress; for example, 3,145,728 bytes shows as 3072.
        if (msg.what == 1) {
            long size = (long) msg.obj;
            getErrorLayout().setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
            progressBar.setProgress((int) (size / (long) 1024));
        } else if (msg.what == 2) {
            progressBar.setVisibility(GONE);
            File file = (File) msg.obj;
            // pdfView is null after onDestroyContent, so a late message 2 loads nothing.
            if (pdfView != null)
                pdfView.fromFile(file)
                        .defaultPage(0)
                        .onPageChange(pageChangeListener)
                        .enableAnnotationRendering(true)
                        .onLoad(loadCompleteListener)
                        .onNativePageScroll(nativePageScrollListener)
                        .onPdfScroll(pdfScrollListener)
                        .onPdfSizeChange(pdfSizeChangeListener)
                        .spacing(1)
                        .onError(errorListener)
                        .enableDoubletap(false)
                        .pageFitPolicy(FitPolicy.BOTH)
                        .onRender(renderListener)
                        .onPageError(pageErrorListener)
                        .load();
        } else if (msg.what == 3) {
            // Message 3 is the delayed retry scheduled by onFail or errorListener, and it passes
            // isRetry true to the downloader.
            downloadPdf(fileId, true);
        }
    }

    @Override
    public void onContentReady(View contentView) {
        BaseDocumentView planeView = documentBuilder().bindBelowLayout(contentView.findViewById(R.id.class_room_document_below_layout), true);
        contentView.findViewById(R.id.cm_document_little_delete_iv).setOnClickListener(planeView);
        BaseDocumentView selfView = planeView.self;
        contentView.findViewById(R.id.document_minimize).setOnClickListener(selfView);
        selfView.self.bindCutView(contentView.findViewById(R.id.cm_document_cut_iv)).setTouchMove(hasPermissions);
        // Looked up here because onFail and errorListener write the retry message into it.
        errorText = getErrorLayout().findViewById(R.id.class_room_document_load_error);
        setFullScreenScaleView(contentView.findViewById(R.id.cm_document_scale_iv));
    }

    @Override
    public void onChildClick(View contentView) {
        // self is the view that onDocumentSendMessage and onDocumentLoadFinish receive.
        self = this;
        drawView = findViewById(R.id.class_room_document_pdf_draw);
        drawView.setDisableTouchDraw(false);
        drawView.setDrawScaleMode(0);
        drawView.setSendDrawIndex(false);
        drawView.setDrawingViewTextScale(1.3f);
        pagePositionText = contentView.findViewById(R.id.cm_document_default_pager_position);
        pageDurationText = contentView.findViewById(R.id.cm_document_default_pager_duration);

        pdfView = contentView.findViewById(R.id.class_room_document_pdf_view);
        pdfView.setBackgroundColor(Color.LTGRAY);

        floatingLayerView = contentView.findViewById(R.id.class_room_document_pdf_supernatant);
        floatingLayerView.setPlayButtonsVisible(false);
        // Clicks on the floating layer reach onClick, alongside the two text buttons registered
        // below.
        floatingLayerView.setViewOnClick(this);

        findViewById(R.id.cm_document_default_text_left).setOnClickListener(this);
        findViewById(R.id.cm_document_default_text_right).setOnClickListener(this);
        progressBar = findViewById(R.id.class_in_document_pdf_pb);
        progressBar.setVisibility(VISIBLE);

        // -1 marks that no page position has arrived yet; any value set before load is what
        // loadComplete jumps to.
        pageIndex = -1;
        baseWidth = 360;
    }

    @Override
    public void onContentMaximized() {
        floatingLayerView.setLayerVisible(false, false);
    }

    @Override
    public void onSizeTypeChanged(int lastSizeType) {

    }

    /**
     * Minimum size scales the 360 base width: with width 1.0, height 1.0 and an aspect ratio of
     * 1.5, it is 360 by 240 plus 24dp for the bar.
     */
    public void updateMinimumSize(float width, float height) {
        //  24是上部分操作栏高度
        setDocumentViewMinimumWidth((int) (baseWidth * width));
        setDocumentViewMinimumHeight((int) (baseWidth / getAspectRatio() * height + ScreenUtil.dip2Px(24)));
    }

    @Override
    public void onLayoutChanged() {
        // The floating layer is not reshown while a touch is in progress or when the size type is
        // 19.
        if (!touching && getDocumentSizeType() != 19) {
            floatingLayerView.setLayerVisible(true, true);
        }
    }

    @Override
    public void checkDrawingViewElementState() {
        getDrawView().syncNativeTouch();
    }


    @Override
    public EoDrawingView getDrawView() {
        return drawView;
    }

    @Override
    public void deleteOperation() {
        getDrawView().flushDrawing();
    }

    @Override
    public void onProgress(long max, long progress) {
        // The maximum is set directly on progressBar once, while each progress value is handed to
        // handleMessage2 as message 1.
        if (!progressMaxSet) {
            progressBar.setMax((int) (max / (long) 1024));
            progressMaxSet = true;
        }
        Message message = handler.obtainMessage();
        message.what = 1;
        message.obj = progress;
        handler.sendMessage(message);
    }

    @Override
    public void onFinish(String filePath) {
        // The file is kept in downloadedFile and also passed on as message 2 for loading.
        downloadedFile = new File(filePath);
        Message message = handler.obtainMessage();
        message.what = 2;
        message.obj = downloadedFile;
        handler.sendMessage(message);
    }

    public int maxErrorRetries = 3, errorRetryCount = 0;

    @Override
    public void onFail() {
        EOLogger.i(".document", "documentPdfView download file error");
        if (!isErrorShown())
            getErrorLayout().setVisibility(VISIBLE);
        // Each failure schedules message 3 after 3000 ms until errorRetryCount reaches
        // maxErrorRetries; with 3 allowed, the fourth failure only shows the error layout, and
        // errorListener shares the same counter.
        if (errorRetryCount < maxErrorRetries) {
            errorRetryCount++;
            errorText.setText(context.getString(R.string.class_room_document_load_error));
            handler.sendEmptyMessageDelayed(3, 3000);
        }
    }

    public final void downloadPdf(String id, boolean isRetry) {
        // The URL is the static host joined with pdfUrl, and id becomes the local file name with a
        // .pdf suffix.
        String url = EOContextHolder.getStaticHost() + pdfUrl;
        downloadTask = NetUtils.downloadBigFile(url, id.concat(".pdf"), isRetry, false, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Paging needs both permissions and a loaded document; any other view id returns after the
        // base click handling has run.
        if (hasPermissions && getLoad()) {
            int id = v.getId();
            int page;
            if (id != R.id.cm_document_default_text_left && id != R.id.cm_document_pager_left) {
                if (id != R.id.cm_document_default_text_right && id != R.id.cm_document_pager_right) {
                    return;
                }
                // When the whole document is shorter than the view, there is nothing to page
                // through.
                if (pdfView == null || pdfView.getDocLen() < pdfView.getMeasuredHeight()) {
                    return;
                }
                page = pageIndex + 1;
            } else {
                if (pdfView == null || pdfView.getDocLen() < pdfView.getMeasuredHeight()) {
                    return;
                }
                page = pageIndex - 1;
            }
            pageIndex = page;
            // The stepped page, which is -1 when stepping left from page 0, goes through
            // determineValidPageNumberFrom, and its result becomes pageIndex.
            pageIndex = pdfView.determineValidPageNumberFrom(page);
            // Tagging the jump SERVER makes pdfScrollListener only scroll the drawing view, so the
            // single broadcast is the one below with the new pageIndex and pageTop.
            pdfView.jumpTo(pageIndex, true, PdfCallBackType.SERVER);
            pageTop = pdfView.getPageOriginalHeight(pageIndex);
            getDocumentViewListener().onDocumentSendMessage(self);
        }
    }

    @Override
    public void editOperation() {
        // Like the other operations, this is ignored until loadComplete calls setLoad(true), which
        // is why loadComplete replays drawState.
        if (!getLoad())
            return;
        getDrawView().setRectangleMode();
    }

    @Override
    public void penOperation() {
        if (!getLoad())
            return;
        // Any element being handled is cancelled before switching mode.
        getDrawView().cancelHandling();
        //如果设置了线宽，就使用线宽
        if (penSize != -1) {
            // Explicit size and colour scaled by drawScale; penColor is still -1 if no colour has
            // been set.
            getDrawView().setPenModeNoText(drawScale, penSize, penColor);
        } else {
            getDrawView().setDrawPenMode(drawScale);
        }
    }

    @Override
    public void textOperation() {
        if (!getLoad())
            return;
        getDrawView().cancelHandling();
        // Falls back to a pen mode at size 24 when no text size is set (-1) or penColor is -2.
        if (textSize != -1 && penColor != -2) {
            getDrawView().setTextBrushMode(drawScale, textSize, penColor);
        } else {
            getDrawView().setPenMode(drawScale, 24);
        }
    }

    @Override
    public void documentOperation() {
        if (!getLoad())
            return;
        getDrawView().cancelHandling();
        // Document mode re-enables touch on the drawing view, which loadComplete had disabled.
        getDrawView().setDisableTouchDraw(false);
    }

    @Override
    public void setPermissions(boolean permissions) {
        super.setPermissions(permissions);

        setTouchMove(hasPermissions);
        // The floating layer is paused on every permission change.
        floatingLayerView.setPaused(true);

        // A viewer without permissions who is not following the sync is put in document mode, so
        // touches scroll the PDF locally.
        if (!hasPermissions && !syncScroll) {
            documentOperation();
        }
    }

    @Override
    public void handleFootPrint(List<FootPrint> list) {
        if (drawView != null) {
            // Incoming strokes are dropped if the drawing view is not bound yet.
            drawView.appendFootPrints(list);
        }
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (pdfView != null) {
            // pdfView's size-change flag is cleared and pending fling messages are stopped only
            // when no animation is running.
            if (!animating) {
                pdfView.setSizeChanging(animating);
                pdfView.stopFlingCallMessage();
            }
        }
        // Scales are recomputed only when not animating and the container width is known: a 1920
        // container gives containerScale 1.5, and width 640 against a client width of 1280 gives
        // drawScale 0.75.
        if (animating == false && getContainerWidth() != 0) {
            containerScale = getContainerWidth() / 1280.0F;
            drawScale = (float) width / getClientOWidth() * containerScale;
            EOLogger.d(".document", drawScale + "pdf 白板上画笔的缩放比" + containerScale);
            // An active pen brush is resized in place: strokeWidth becomes spacing times drawScale
            // before the paint is reapplied.
            if (drawView.isPenMode()) {
                SmoothPenBrush b = (SmoothPenBrush) drawView.getBrush();
                b.strokeWidth = b.spacing * drawScale;
                b.applyPaint();
            }
            if (drawView != null) {
                // The text scale uses the measured width rather than the width argument.
                float textScale = (float) getMeasuredWidth() / getClientOWidth() * containerScale;
                drawView.setTextScale(textScale);
                drawView.setClassRoomWidthScale(textScale);
                drawView.setDrawingViewTextScale(1.3f);
            }

        }
    }

    @Override
    public void onDestroyContent() {
        // Listener fields are nulled before pdfView is recycled and pending handler messages are
        // removed.
        nativePageScrollListener = null;
        pageChangeListener = null;
        loadCompleteListener = null;
        errorListener = null;
        pageErrorListener = null;
        renderListener = null;
        pdfScrollListener = null;
        pdfSizeChangeListener = null;
        elementFinishListener = null;
        drawingStepListener = null;
        operationListener = null;
        getDrawView().clearDrawing();
        getDrawView().release();
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        if (pdfView != null) {
            pdfView.recycle();
            pdfView = null;
        }
        // Removing all messages drops pending progress, load and delayed retry messages, so no
        // download restarts after destroy.
        handler.removeCallbacksAndMessages(null);
        floatingLayerView.release();
        removeAllViews();
    }

    @Override
    public void setFileID(String fileId) {
        super.setFileID(fileId);
        // The drawing view's send path is built from the file id, so id abc gives WhiteBoard-abc.
        drawView.setSendMessagePath("WhiteBoard-".concat(getFileID()));
        // Starts the first download; isRetry false distinguishes it from the retries sent through
        // the handler.
        downloadPdf(fileId, false);
    }

    @Override
    public void setIdentity(int identity) {
        super.setIdentity(identity);
        // Only the lecturer gets both sync switches; they are opened to match syncScroll's default
        // of true, with this view listening for toggles.
        if (getIdentity() == RoomIdentity.LECTURER.getValue()) {
            getDocumentContent().findViewById(R.id.cm_document_default_ll).setVisibility(VISIBLE);
            getDocumentContent().findViewById(R.id.cm_document_pdf_or_ppt_ll).setVisibility(VISIBLE);
            pdfOrPptSwitch = (SwitchView) getDocumentContent().findViewById(R.id.cm_document_pdf_or_ppt_sv);
            defaultSwitch = (SwitchView) getDocumentContent().findViewById(R.id.cm_document_default_sv);
            pdfOrPptSwitch.setOpened(true);
            pdfOrPptSwitch.setOnStateChangedListener(this);
            defaultSwitch.setOpened(true);
            defaultSwitch.setOnStateChangedListener(this);
        }
    }

    public void setPDFUrl(String url) {
        pdfUrl = url;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageTop(int pageTop) {
        this.pageTop = pageTop;
    }

    public int getPageTop() {
        return pageTop;
    }

    public void setSyncScroll(boolean syncScroll) {
        this.syncScroll = syncScroll;
        if (pdfOrPptSwitch != null)
            pdfOrPptSwitch.setOpened(syncScroll);
        if (defaultSwitch != null)
            defaultSwitch.setOpened(this.syncScroll);
        // As in setPermissions, losing sync without permissions puts the view in document mode.
        if (!hasPermissions && !this.syncScroll) {
            documentOperation();
        }
    }

    @Override
    public void setCurrentDrawState(int type) {
        // Only stored here; loadComplete reads it to pick the initial mode.
        this.drawState = type;
    }

    @Override
    public void setDrawPenColor(int color) {
        if (getDrawView() == null) {
            return;
        }

        // The colour is stored even before load, and reapplied through the matching operation only
        // when the current mode uses it.
        this.penColor = color;

        if (getDrawView().isPenMode() && getLoad()) {
            penOperation();
        }

        if (getDrawView().isTextMode() && getLoad()) {
            textOperation();
        }
    }

    @Override
    public void setDrawPenSize(int penSize) {
        if (getDrawView() == null) {
            return;
        }
        this.penSize = penSize;
        if (getDrawView().isPenMode() && getLoad()) {
            penOperation();
        }

    }

    @Override
    public void setDrawTextSize(int textSize) {
        if (getDrawView() == null) {
            return;
        }
        this.textSize = textSize;
        if (getDrawView().isTextMode() && getLoad()) {
            textOperation();
        }
    }

    @Override
    public void clearAll() {
    }

    public void setLoginId(long loginId) {
        if (drawView != null) {
            drawView.setLoginId(loginId);
        }
    }

    public void setCid(long cid) {

    }

    public OnNativePageScrollListener nativePageScrollListener = new OnNativePageScrollListener() {
        @Override
        public void onPageScrolled(int page, float position) {
            // When not following the sync, native page scrolls are neither recorded nor sent.
            if (!syncScroll) {
                return;
            }
            EOLogger.d(".document", "onPageScrolled   page====" + page + "  position====" + position);
            // The reported page is turned into pageIndex by subtracting one, and position is
            // truncated into pageTop.
            pageIndex = page - 1;
            pageTop = (int) position;
            getDocumentViewListener().onDocumentSendMessage(self);
        }
    };
    public OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageChanged(int page, int pageCount) {
            // Page numbers are not updated during a size animation.
            if (animating) {
                return;
            }
            EOLogger.d(".document", "onPageChanged   page====" + page + "  pageCount====" + pageCount);
            floatingLayerView.setNumberTotalPages(pageCount);
            // Displayed numbers are one-based, so page 0 of 12 shows 1 and 12.
            floatingLayerView.setPositionPages(page + 1);
            pagePositionText.setText(String.valueOf(page + 1));
            pageDurationText.setText(String.valueOf(pageCount));
        }
    };
    public OnLoadCompleteListener loadCompleteListener = new OnLoadCompleteListener() {
        @Override
        public void loadComplete(int nbPages) {
            if (isErrorShown()) {
                getErrorLayout().setVisibility(GONE);
            }
            // Drawing listeners are attached only now, so element, step and operation callbacks
            // start once a document is shown.
            EoDrawingView.Configurator configurator = drawView.getConfigurator();
            configurator.elementFinishListener = elementFinishListener;
            configurator.stepListener = drawingStepListener;
            configurator.operationListener = operationListener;
            configurator.apply();
            // Touch drawing starts disabled; documentOperation is the call that turns it back on.
            drawView.setDisableTouchDraw(true);
            getDrawView().setContentHeight(pdfView.getPdfTotalHeight());
            // setLoad(true) must come before the mode calls below, all of which return early while
            // not loaded.
            setLoad(true);
            if (drawState == 1) {
                penOperation();
            } else if (drawState == 2) {
                editOperation();
            } else if (drawState == 3) {
                documentOperation();
            } else if (drawState == 4) {
                textOperation();
            }
            // A drawState of -1 with sync off also falls back to document mode so the user can
            // scroll.
            if (syncScroll == false && drawState == -1) {
                documentOperation();
            }
            floatingLayerView.scheduleAutoHide();
            // Restores the position received before load; pageIndex may still be -1 if none
            // arrived.
            pdfView.jumpTo(pageIndex, pageTop, false, PdfCallBackType.SERVER);
            EOLogger.d(".document", "loadComplete  pageIndex====" + pageIndex + "   pageTop====" + pageTop);
            // Posted so the load-finish callback runs after this listener and the jump have
            // returned.
            post(new Runnable() {
                @Override
                public void run() {
                    documentLoadFinishCallBack();
                }
            });
        }
    };

    public OnErrorListener errorListener = new OnErrorListener() {
        @Override
        public void onError(Throwable t) {
            // Render errors share the download retry counter, so the two paths together allow
            // three retries.
            if (!isErrorShown()) {
                getErrorLayout().setVisibility(VISIBLE);
            }
            if (errorRetryCount < maxErrorRetries) {
                errorRetryCount++;
                errorText.setText(context.getString(R.string.class_room_document_load_error));
                handler.sendEmptyMessageDelayed(3, 3000);
                EOLogger.i(".document", "documentPdfView show error" + t.toString());
            }
        }
    };
    public OnPageErrorListener pageErrorListener = PageErrorLogger.INSTANCE;
    public OnRenderListener renderListener = new OnRenderListener() {
        @Override
        public void onInitiallyRendered(int nbPages) {
            EOLogger.d(".document", "onInitiallyRendered   nbPages====" + nbPages + "  width===" + pdfView.getMeasuredWidth() + "   height===" + pdfView.getMeasuredHeight());
            // After the first render, pdfView is resized to its own measured size.
            pdfView.resetPdfViewSize(pdfView.getMeasuredWidth(), pdfView.getMeasuredHeight());
        }
    };

    public OnPdfScrollListener pdfScrollListener = new OnPdfScrollListener() {
        @Override
        public void onPdfScroll(int page, float positionOffset, int currentYOffset, PdfCallBackType pdfCallBackType) {
            // Negative offsets are ignored.
            if (currentYOffset < 0) {
                return;
            }
            // SERVER scrolls come from jumps made in code, such as the pager buttons, and only
            // move the drawing view, so they are not sent back out.
            if (pdfCallBackType == PdfCallBackType.SERVER) {
                getDrawView().smoothScrollTo(0, currentYOffset);
            } else if (pdfCallBackType == PdfCallBackType.NATIVE) {
                setPageIndex(page);
                setPageTop((int) positionOffset);
                if (!syncScroll) {
                    return;
                }
                getDocumentViewListener().onDocumentSendMessage(self);
            }
            EOLogger.d(".document", "onPdfScrollListener" + "  currentYOffset ===" + currentYOffset + "  page===" + page + "  positionOffset===" + positionOffset + "  pdfCallBackType==" + pdfCallBackType.name()
                    + "  getScrollY" + getDrawView().getScrollY() + "  getCurrentYOffset" + pdfView.getCurrentYOffset());
        }
    };
    public OnPdfSizeChangeListener pdfSizeChangeListener = new OnPdfSizeChangeListener() {
        @Override
        public void onPdfSizeChange(int dh) {
            if (pdfView == null) {
                return;
            }
            // The content height follows the new PDF height, so the drawing view covers the same
            // length.
            getDrawView().setContentHeight(dh);
            EOLogger.d(".document", "onPdfSizeChange:" + "pdf的大小发生了改变" + dh + "  " + pdfView.getCurrentYOffset() +
                    "  " + getDrawView().getDrawingView().getLayerContainer().getLayoutParams().height);
            // Each drawn layer's final top is reset to the offset of the page it sits on, keeping
            // annotations on their pages after a resize.
            for (int i = 0, size = getDrawView().getLayerViews().size(); i < size; i++) {
                DrawingLayerViewProtocol v = (DrawingLayerViewProtocol) getDrawView().getLayerViews().get(i);
                int a = (int) v.getAtPresentPage();
                //吧当前头数据更改
                v.setFinalTop(pdfView.getPageOffset(a));
            }
            // The host is told loading finished after every size change, not only the first.
            getDocumentViewListener().onDocumentLoadFinish(self);
        }
    };

    public IDrawingElementFinishListener elementFinishListener = new IDrawingElementFinishListener() {
        @Override
        public void onDrawElementFinish(DrawingLayerViewProtocol mLayerView) {
            // As in ElementFinishHandler, the original top is copied into the recent top.
            float Top = mLayerView.getOriginalTop();
            float Left = mLayerView.getOriginalLeft();
            mLayerView.setRecentlyTop(Top);
            mLayerView.setOriginalLeft(Left);

        }
    };
    /**
     * Delayed foot paths and palettes go to the room controller through DrawingStepSender.
     */
    public IDrawingStepListener drawingStepListener = new DrawingStepSender();
    public IDrawingViewOperationListener operationListener = new IDrawingViewOperationListener() {
        @Override
        public void onDrawingViewPagerIndex(boolean animation, double offset) {
            EOLogger.d(".document", "onDrawingViewPagerIndex===" + offset);
            if (pdfView == null) {
                return;
            }
            // Drag updates move the PDF opposite to the drawing offset and are tagged EMPTY, so
            // pdfScrollListener neither scrolls the drawing view back nor broadcasts.
            pdfView.moveTo(0, (float) -offset, false, PdfCallBackType.EMPTY);
            pdfView.loadPageByOffset();
        }

        @Override
        public void onDrawingViewPagerIndexEnd(int offset) {
            EOLogger.d(".document", "onDrawingViewPagerIndexEnd===" + offset);
            if (pdfView == null) {
                return;
            }
            // The final offset is tagged NATIVE, so pdfScrollListener records it and broadcasts it
            // when syncing.
            pdfView.moveTo(0, (float) -offset, false, PdfCallBackType.NATIVE);
            pdfView.loadPageByOffset();

        }
    };

    @Override
    public void toggleToOff(SwitchView v) {
        EOLogger.d(".document", "documentPdf toggleToOff");
        v.setOpened(false);
        // Both switches share this handler, and the new syncScroll value is sent out with the
        // view.
        syncScroll = false;
        getDocumentViewListener().onDocumentSendMessage(self);

    }

    @Override
    public void toggleToOn(SwitchView v) {
        EOLogger.d(".document", "documentPdf toggleToOn");
        v.setOpened(true);
        syncScroll = true;
        getDocumentViewListener().onDocumentSendMessage(self);
        if (pdfView != null) {
            pdfView.onPageScroll();
        }
    }

    @Override
    public void onRefresh() {
        if (getDrawView() != null) {
            RoomBasicCompat.Companion.useController(new WhiteBoardFootpathSender(this));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean touched = super.onInterceptTouchEvent(ev);
        // Without permissions and while not following the sync, gestures the base class would
        // intercept are passed to the children, so the PDF can be scrolled locally.
        if (hasPermissions == false) {
            if (touched && syncScroll == false) {
                return false;
            }
        }
        return touched;
    }


    /**
     * Reports a finished load of a document window to its host: LoadFinishNotifier, posted on the
     * window, calls onDocumentLoadFinish with documentView.
     */
    public static class DocumentLoadListener {
        public final PdfDocumentView owner;
        public final BaseDocumentView documentView;

        public DocumentLoadListener(PdfDocumentView owner) {
            this.owner = owner;
            // The same view, held under its base type.
            this.documentView = owner;
        }

        public void onLoadFinished() {
            owner.post(new LoadFinishNotifier(this));
        }
    }
}
