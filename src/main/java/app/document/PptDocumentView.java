/*
 * Shows a slide presentation in a WebView with a drawing layer on top, and keeps slides and
 * annotations in step with the room. setPPtUrl loads the player page, registers the JavaScript
 * bridge and decrypts a bundled player script. The page then calls the bridge methods on a WebView
 * background thread, and each method posts a task to the WebView so that follow-up work runs on
 * the UI thread. Playback and slide buttons become syncClient.apiNode calls, and status strings
 * travel both ways through statusMsg and syncStatus. onChildClick must run before setPPtUrl,
 * setFileID and the drawing operations, because it is the only place that assigns webView and
 * drawView.
 */
package app.document;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import app.evaluate.CommonUtilKt;
import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.common.util.ScreenUtil;
import cn.galsalor.component.basic.common.EOWebView;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.document.DocumentFloatingLayerView;
import cn.galsalor.liveroom.drawingview.EoDrawingView;
import cn.galsalor.liveroom.drawingview.interfaces.IDrawingElementFinishListener;
import cn.galsalor.liveroom.drawingview.interfaces.IDrawingStepListener;
import cn.galsalor.liveroom.drawingview.interfaces.IDrawingViewOperationListener;
import cn.galsalor.liveroom.entity.RoomBasicCompat;
import cn.galsalor.liveroom.interfaces.IDrawingData;
import cn.galsalor.protocol.liveroom.FootPath;
import cn.galsalor.protocol.liveroom.FootPrint;
import cn.galsalor.security.Security;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.regex.Pattern;

public class PptDocumentView extends BaseDocumentView implements IDrawingData, EOWebView.FingerEvent {

    public static final int START_INDEX = 0;
    /**
     * Path relative to DocumentConstants.staticHost; when empty, both setPPtUrl and the retry in
     * handleMessage2 load the default player URL instead.
     */
    public String fileUrl = "";
    public EOWebView webView;

    public EoDrawingView drawView;
    public DocumentFloatingLayerView floatingLayer;
    public TextView pagerPositionText;
    public TextView durationText;

    public int totalPage;
    /**
     * onChildClick starts this at -1, so the first page number the player reports always differs
     * from it and triggers a page update.
     */
    public int displayPage;

    /**
     * Set to true by local play and navigation clicks and by a finger lift, and cleared when
     * setStatusMsg applies a status from outside; a pause click leaves it unchanged.
     */
    public boolean userInteracted;
    public TextView loadErrorText;
    /**
     * Last player status, written either by the page through getHtmlPptStatus or by setStatusMsg;
     * an empty string means syncStatus has nothing to push.
     */
    public String statusMsg;

    public ImageButton stopButton;
    public ImageButton startButton;

    public int currentDrawState;
    public float scaleFactor;
    public float classRoomWidthScale;
    /**
     * Base width in pixels for updateSize, set to 300 in onChildClick.
     */
    public int documentBaseWidth;

    /**
     * penSize, penColor and textSize use -1, -2 and -1 as "not set yet"; while any needed value is
     * unset, penOperation and textOperation fall back to default modes.
     */
    public int penSize;
    public int penColor;
    public int textSize;
    /**
     * Decrypted player script; it stays null if reading or decrypting the asset throws.
     */
    public String htmlPptScript;

    public IDrawingElementFinishListener drawingElementFinishListener = new ElementFinishHandler(this);
    public IDrawingStepListener drawingStepListener = new DrawingStepListener();
    public IDrawingViewOperationListener drawingViewOperationListener = new DrawingOperationListener();

    public PptDocumentView(Context context) {
        super(context);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.class_room_document_ppt, parent);
    }

    /**
     * Rebuilds the same URL as setPPtUrl but reloads it with refreshUrl; the null check skips the
     * retry once onDestroyContent has cleared webView.
     */
    @Override
    public void handleMessage2(Message msg) {
        // Message 1 retries loading the current page after a load error
        if (msg.what == 1) {
            if (webView == null) {
                return;
            }
            if (TextUtils.isEmpty(fileUrl)) {
                webView.refreshUrl(DocumentConstants.edpPlayerUrl + CommonUtilKt.getLanguageCode());
            } else {
                webView.refreshUrl(DocumentConstants.staticHost + fileUrl + "?ln=" + CommonUtilKt.getLanguageCode());
            }
        }
    }


    /**
     * Serves as the setup step: it finds the views, installs the WebView client and click
     * listeners, and sets the sentinel and default values that the other methods depend on.
     */
    @Override
    public void onChildClick(View view) {
        self = this;
        penColor = -2;
        penSize = -1;
        textSize = -1;
        drawView = (EoDrawingView) findViewById(R.id.class_room_document_ppt_draw);

        drawView.setDisableTouchDraw(false);
        drawView.setDrawScaleMode(1);
        drawView.setDrawingViewTextScale(2.8f);
        webView = (EOWebView) (view.findViewById(R.id.cm_document_ppt_webView));
        webView.setOnFingerEvent(this);
        WebSettings settings = webView.getSettings();
        // Lets the player start audio or video without a tap inside the page.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setUserAgentString("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357.134 Safari/537.36 ");


        webView.setWebViewClient(new EOWebView.WebViewClientEx(webView) {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of images, scripts and other subresources are ignored; only a failed
                // main page shows the error layout and schedules a retry.
                if (!request.isForMainFrame()) {
                    return;
                }
                loadErrorText.setText(context.getString(R.string.class_room_document_load_error).concat(" : \n").concat(error.toString()));
                EOLogger.i(".document", "documentPPTView Load error" + error.toString());
                if (!isErrorShown()) {
                    getErrorLayout().setVisibility(VISIBLE);
                }
                // Every main-frame failure queues another reload 3 seconds later, so retries
                // repeat until a load succeeds or onDestroyContent removes the pending messages.
                handler.sendEmptyMessageDelayed(1, 3000L);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                EOLogger.d(".document", hitTestResult.getType() + "   =shouldOverrideUrlLoading   " + hitTestResult.getExtra() +
                        "  url==" + request.getUrl() + "   =====" + DocumentConstants.staticHost);
                // Only non-link navigation to the allowed domains (or their subdomains) is loaded
                String host = request.getUrl() == null ? null : request.getUrl().getHost();
                // Types 7 and 8 are WebView.HitTestResult.SRC_ANCHOR_TYPE and
                // SRC_IMAGE_ANCHOR_TYPE, so tapped links are always blocked. Other navigation is
                // allowed when the URL is null or the host is optional prefix labels, one of the
                // listed labels, then exactly one lowercase label; a host with two labels after
                // the listed one does not match. Returning true cancels the load.
                if (hitTestResult.getType() != 7 && hitTestResult.getType() != 8
                        && (request.getUrl() == null
                        || (host != null && Pattern.matches("" +
                        "(.+\\.)?(eeo|kuaihuiyi|classinpaas|cisdk|classinsdk|classin-sdk)\\.[a-z]+", host)))) {
                    return super.shouldOverrideUrlLoading(view, request);
                } else {
                    EOLogger.i(".document", "shouldOverrideUrlLoading = " + hitTestResult.getExtra() +
                            " requestUrl = " + request.getUrl());
                    return true;
                }
            }
        });
        floatingLayer = view.findViewById(R.id.class_room_document_ppt_supernatant);
        floatingLayer.setViewOnClick(this);
        pagerPositionText = view.findViewById(R.id.cm_document_default_pager_position);
        durationText = view.findViewById(R.id.cm_document_default_pager_duration);
        stopButton = documentContent.findViewById(R.id.cm_document_default_stop_ib);
        startButton = documentContent.findViewById(R.id.cm_document_default_start_ib);
        ImageButton leftButton = documentContent.findViewById(R.id.cm_document_default_text_left);
        ImageButton rightButton = documentContent.findViewById(R.id.cm_document_default_text_right);
        startButton.setVisibility(VISIBLE);
        stopButton.setVisibility(GONE);

        stopButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // Values read later by the bridge, syncStatus and updateSize.
        displayPage = -1;
        statusMsg = "";
        documentBaseWidth = 300;
    }

    @Override
    public void onMaximized() {
        floatingLayer.setLayerVisible(false, false);
    }

    /**
     * Minimum width is 300 times rateX; minimum height is that base width divided by the aspect
     * ratio, times rateY, plus 24 dp. With both rates 1 and an aspect ratio of 1.5, this gives 300
     * by 200 pixels plus 24 dp.
     */
    public void updateSize(float rateX, float rateY) {
        setDocumentViewMinimumWidth(((int) (documentBaseWidth * rateX)));
        setDocumentViewMinimumHeight(((int) (documentBaseWidth / getAspectRatio() * rateY + ScreenUtil.dip2Px(24))));
    }

    /**
     * Wires the drag layer's delete, minimize and cut controls, and captures loadErrorText, which
     * onReceivedError writes to, so a load error reported before this runs has no text view to
     * write to.
     */
    @Override
    public void onContentReady(View contentView) {
        BaseDocumentView dragLayer = addDragLayer().bindMaximumView(contentView.findViewById(R.id.class_room_document_below_layout), true);
        View deleteView = contentView.findViewById(R.id.cm_document_little_delete_iv);
        deleteView.setOnClickListener(dragLayer);
        BaseDocumentView owner = dragLayer.self;
        View minimizeView = contentView.findViewById(R.id.document_minimize);
        minimizeView.setOnClickListener(owner);
        owner.self.registerClickView(contentView.findViewById(R.id.cm_document_cut_iv)).setTouchMove(hasPermissions);
        loadErrorText = getErrorLayout().findViewById(R.id.class_room_document_load_error);

        setFullScreenScaleView(contentView.findViewById(R.id.cm_document_scale_iv));

    }

    @Override
    public void onLayoutChanged() {
        // The floating controls come back after a layout change only when no touch is in progress
        // and the size type is not 19.
        if (!touching && getDocumentSizeType() != 19) {
            floatingLayer.setLayerVisible(true, true);
        }
    }

    @Override
    public void checkDrawingViewElementState() {
        getDrawView().syncNativeTouch();
    }

    @Override
    public void clearAll() {
        getDrawView().clearDrawing();
    }

    @Override
    public void deleteOperation() {
        getDrawView().flushDrawing();
    }

    @Override
    public void documentOperation() {
        // The drawing operations below do nothing until getLoad reports the document as loaded.
        if (!getLoad()) {
            return;
        }
        getDrawView().cancelHandling();
        getDrawView().setDisableTouchDraw(false);
    }

    @Override
    public void editOperation() {
        if (!getLoad()) {
            return;
        }
        getDrawView().setRectangleMode();
    }

    @Override
    public EoDrawingView getDrawView() {
        return drawView;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public int getTotalPage() {
        return totalPage;
    }

    /**
     * Text scale is the drawing view's measured width over 1280, so a view 640 pixels wide gives
     * 0.5; it is set before the footprints are appended so they are drawn at that scale.
     */
    @Override
    public void handleFootPrint(List<FootPrint> footPrints) {
        if (drawView != null) {
            drawView.setTextScale(this.drawView.getMeasuredWidth() / 1280f);
            drawView.setClassRoomWidthScale(classRoomWidthScale);
            drawView.appendFootPrints(footPrints);
        }
    }

    /**
     * Uses the same "WhiteBoard-" plus file ID path that setFileID gives the drawing view, with an
     * empty payload, so the request targets this document's board.
     */
    public final void sendFootPath() {
        List<FootPath> footPaths = FootPath.Companion.create((byte) 1, "WhiteBoard-".concat(getFileID()), (short) 0, new byte[0]);
        RoomBasicCompat.Companion.useController(new FootpathSendAction(footPaths));
    }

    @Override
    public void onRefresh() {
        if (getDrawView() != null) {
            sendFootPath();
        }
    }

    /**
     * Pending retry messages are removed before webView is cleared; the page is switched to
     * about:blank first so it stops running before the field is dropped.
     */
    @Override
    public void onDestroyContent() {
        getDrawView().release();
        removeAllViews();
        floatingLayer.release();
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView = null;
        }
    }

    /**
     * super.onClick runs first, so base-class clicks are handled even without permissions or a
     * loaded document. The pager buttons and the default overlay buttons map to the same player
     * commands.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (!hasPermissions) {
            return;
        }
        if (!getLoad()) {
            return;
        }
        if (id == R.id.cm_document_pager_stop || id == R.id.cm_document_default_stop_ib) {
            webView.evaluateJavascript("syncClient.apiNode('pause')", null);
        } else if (id == R.id.cm_document_pager_play || id == R.id.cm_document_default_start_ib) {
            userInteracted = true;
            webView.evaluateJavascript("syncClient.apiNode('play')", null);
        } else if (id == R.id.cm_document_pager_left || id == R.id.cm_document_default_text_left) {
            userInteracted = true;
            webView.evaluateJavascript("syncClient.apiNode('gotoPreviousSlide')", null);
        } else if (id == R.id.cm_document_pager_right || id == R.id.cm_document_default_text_right) {
            userInteracted = true;
            webView.evaluateJavascript("syncClient.apiNode('gotoNextSlide')", null);
        }
    }

    @Override
    public void onFingerUp() {
        userInteracted = true;
    }

    /**
     * Resizing is skipped during an animation or while the container has no width, and is posted
     * so that it runs after the current layout pass.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!animating) {
            if (getContainerWidth() == 0) {
                return;
            }
            post(new PageResizeTask(this, w));
        }
    }

    @Override
    public void penOperation() {
        if (!getLoad()) {
            return;
        }
        getDrawView().cancelHandling();
        // If either size or colour is still unset, the default pen mode is used; an explicit size
        // alone is not enough.
        if (this.penSize == -1 || this.penColor == -2) {
            getDrawView().setDrawPenMode(classRoomWidthScale);
        } else {
            getDrawView().setPenModeNoText(classRoomWidthScale, penSize, penColor);
        }
    }

    public void setCid(long cid) {
    }

    @Override
    public void setCurrentDrawState(int state) {
        currentDrawState = state;
    }

    /**
     * A colour change is reapplied at once to whichever of pen or text mode is active, since both
     * modes use penColor.
     */
    @Override
    public void setDrawPenColor(int penColor) {
        if (getDrawView() == null) {
            return;
        }
        this.penColor = penColor;
        if (getDrawView().isPenMode() && getLoad()) {
            penOperation();
        }
        if (getDrawView().isTextMode() && getLoad()) {
            textOperation();
        }
    }

    /**
     * Only pen mode uses the size, so text mode is not reapplied here.
     */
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

    /**
     * Pen mode is reapplied here as well, although penOperation does not read textSize.
     */
    @Override
    public void setDrawTextSize(int textSize) {
        if (getDrawView() == null) {
            return;
        }
        this.textSize = textSize;
        if (getDrawView().isPenMode() && getLoad()) {
            penOperation();
        }
        if (getDrawView().isTextMode() && getLoad()) {
            textOperation();
        }
    }

    /**
     * drawView must already be set, so this has to follow onChildClick.
     */
    @Override
    public void setFileID(String fileId) {
        super.setFileID(fileId);
        drawView.setSendMessagePath("WhiteBoard-".concat(getFileID()));
    }

    public void setLoginId(long loginId) {
        if (drawView != null) {
            drawView.setLoginId(loginId);
        }
    }

    /**
     * For a fileUrl of "a/b.html" the loaded URL is staticHost + "a/b.html?ln=" + the language
     * code. The bridge is added after loadUrl is called; the decrypted script is stored for later
     * use.
     */
    public void setPPtUrl(String pPtUrl) {
        fileUrl = pPtUrl;
        if (TextUtils.isEmpty(pPtUrl)) {
            webView.loadUrl(DocumentConstants.edpPlayerUrl + CommonUtilKt.getLanguageCode());
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(DocumentConstants.staticHost);
            sb.append(pPtUrl);
            sb.append("?ln=");
            sb.append(CommonUtilKt.getLanguageCode());
            webView.loadUrl(sb.toString());
        }
        webView.addJavascriptInterface(new PptJsBridge(), "myHtmlPpt");
        // Decrypt the bundled player script that is run once the page has loaded
        try {
            byte[] inputLen = readStream(context.getAssets().open("h5player.crypt"));
            byte[] buf = new byte[inputLen.length];
            // Decrypts into a buffer of the same length as the asset; any exception is printed and
            // htmlPptScript keeps its previous value.
            Security.getInstance().Rc4Decrypt(inputLen, buf, inputLen.length);
            htmlPptScript = new String(buf, Charset.forName("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPermissions(boolean permissions) {
        super.setPermissions(permissions);
        setTouchMove(hasPermissions);
        // Every permission change pauses the floating layer, whether permissions were granted or
        // removed.
        floatingLayer.setPaused(true);
    }

    /**
     * An incoming status clears userInteracted before it is pushed to the page.
     */
    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
        userInteracted = false;
        syncStatus();
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        floatingLayer.setNumberTotalPages(totalPage);
        durationText.setText(String.valueOf(totalPage));
    }

    @Override
    public void textOperation() {

        if (!getLoad()) {
            return;
        }
        getDrawView().cancelHandling();
        drawView.setTextScale(this.drawView.getMeasuredWidth() / 1280f);
        if (this.textSize == -1 || penColor == -2) {
            getDrawView().setPenMode(classRoomWidthScale, 24);
        } else {
            getDrawView().setTextBrushMode(classRoomWidthScale, textSize, penColor);
        }
    }

    public final void syncStatus() {
        if (!getLoad()) {
            return;
        }
        // Skipped before the page has loaded or while no status is known.
        if (statusMsg.equals("")) {
            return;
        }
        // JSONObject.quote wraps the text in quotes and escapes it, so a status such as a"b
        // becomes "a\"b" and forms a valid JavaScript string argument.
        webView.evaluateJavascript("syncClient.setSyncStatus(" + JSONObject.quote(statusMsg) + ")", null);
        floatingLayer.scheduleAutoHide();
    }


    /**
     * Reads 1024-byte chunks until read returns -1, so a 2500-byte stream is read as 1024, 1024
     * and 452 bytes, then closes both streams and returns the collected bytes.
     */
    public static byte[] readStream(InputStream inStream) throws IOException
    {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1)
        {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

    /**
     * Exposed to the page as myHtmlPpt; its methods run on a WebView background thread, so each
     * one posts its work to the WebView instead of touching views directly.
     */
    public class PptJsBridge {
        // The view that owns this bridge, read by the runnables it posts
        public final PptDocumentView owner = PptDocumentView.this;

        @JavascriptInterface
        public void loadHtmlFinished() {
            webView.post(new DrawViewConfigRunnable(PptJsBridge.this));
        }

        @JavascriptInterface
        public void edpSlideFinish() {
            webView.post(new VideoLoadTask(PptJsBridge.this));
        }

        @JavascriptInterface
        public void getAnimationStates(String states) {
            webView.post(new DocumentVisibilityTask(PptJsBridge.this, states));
        }

        @JavascriptInterface
        public void playerFinish() {
            webView.post(new SlideLoadRunnable(PptJsBridge.this));
        }

        @JavascriptInterface
        public void getDisplayPage(String displayPage) {
            // A non-numeric string makes Integer.valueOf throw. A page number equal to the current
            // one is ignored, so repeated reports do not repeat the update.
            int page = Integer.valueOf(displayPage);
            if (PptDocumentView.this.displayPage != page) {
                PptDocumentView.this.displayPage = page;
                webView.post(new PageUpdateTask(PptJsBridge.this));
            }
        }

        @JavascriptInterface
        public void getHtmlPptStatus(String statusMsg) {
            // The status is stored before the task is posted, so the posted task reads the new
            // value.
            PptDocumentView.this.statusMsg = statusMsg;
            webView.post(new DocumentSendRunnable(PptJsBridge.this));
        }

        @JavascriptInterface
        public String clientInfo() {
            // Returned to the page synchronously, unlike the other callbacks, which post their
            // work.
            return CommonUtilKt.buildWebViewConfig();
        }
    }
}
