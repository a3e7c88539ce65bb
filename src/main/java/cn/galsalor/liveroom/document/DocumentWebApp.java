/*
 * Hosts an HTML web app in a WebView for a document pane and trades two kinds of strings with the
 * page: footpaths and palettes. setFileUrl starts an HTTP download whose result arrives in invoke.
 * On HTTP 200 the content is stored, the page is loaded and the JS bridges are added. A failed
 * download or a main-frame load error posts message 2 or 1, which onHandleMessage turns into a new
 * download or a reload. Incoming strings are queued in lists under the instance lock, and the page
 * pulls them one by one through the classInApp bridge. Footpaths sent by the page pass the rate
 * and size check in isWithinSendLimit before reaching WebAppListener.
 */
package cn.galsalor.liveroom.document;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.common.util.StringUtil;
import cn.galsalor.component.basic.common.EOWebView;
import cn.galsalor.liveroom.R;
import cn.galsalor.utils.Cancelable;
import cn.galsalor.utils.NetUtils;

import app.evaluate.CommonUtilKt;

import app.document.DocumentConstants;
import app.document.DocumentLayout;

import java.text.ParseException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.TimeZone;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class DocumentWebApp extends DocumentLayout implements Function2 {

    public String webAppUrl;  //html地址
    public String fileUrl;

    public EOWebView webView;
    public Cancelable fileRequest;
    public WebAppListener webAppListener;

    public String loginId;       //接口需要的参数
    public String nickName;      //昵称
    /**
     * Read position in footPathDatas for the next footpathData() call; it returns to 0 when the
     * list is emptied.
     */
    public int footPathIndex;
    public String fileContent;
    public String resolution;    //文档分辨率
    public String paletteStatus; //文档输入事件
    public boolean initiativeSide; //是否需要生成dataId
    public TextView errorTextView;
    /**
     * Set to this in onChildClick; the bridges and listener calls use it.
     */
    public DocumentWebApp appInstance;
    public boolean paletteFlag;
    /**
     * Read position in paletteDatas for the next paletteData() call; it returns to 0 when the list
     * is emptied.
     */
    public int paletteIndex;
    public List<String> paletteDatas;
    public List<String> footPathDatas;

    // 做流控限制
    public Queue<Long> recentSendTimes;
    /**
     * Together with recentSendTimes this forms a sliding one-second window. Set to 10 in
     * onChildClick, and the deque's capacity is sized from it.
     */
    public int sendLimit;
    public int pendingDelayLimit;


    public DocumentWebApp(Context context) {
        super(context);
    }


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.class_room_document_web_app, parent);
    }

    /**
     * Message 1 reloads the page and does nothing once onDestroyContent has cleared webView;
     * message 2 downloads the same fileUrl again.
     */
    @Override
    public void onHandleMessage(Message msg) {
        if (msg.what == 1) {
            if (null == webView) {
                return;
            }
            webView.loadUrl(DocumentConstants.staticHost.concat(webAppUrl));
        } else if (msg.what == 2) {
            setFileUrl(fileUrl);
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onChildClick(View contentView) {
        //webApp 文档配置
        webView = contentView.findViewById(R.id.cm_document_web_ap_webView);
        // Lets the page start media without a user tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new EOWebView.WebViewClientEx(webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of sub-resources are ignored; only a failure of the page itself shows
                // the error layout.
                if (!request.isForMainFrame()) {
                    return;
                }
                String failed = context.getString(R.string.class_room_document_load_error) + " : \n" + error.toString();
                errorTextView.setText(failed);
                if (!isErrorShown())
                    getErrorLayout().setVisibility(VISIBLE);
                // Each load error of the page itself shows the error layout and schedules another
                // reload, so retries continue every 3 seconds while errors keep coming.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 3000);
            }
        });

        // 每秒只能发送 sendLimit 次数据
        sendLimit = 10;
        recentSendTimes = new ArrayDeque<>(sendLimit);
        appInstance = this;

        pendingDelayLimit = 300;
    }

    @Override
    public void onContentReady(View contentView) {
        DocumentLayout dragLayer = addDragLayer()
                .bindMaximumView(contentView.findViewById(R.id.class_room_document_below_layout), true);
        View deleteView = contentView.findViewById(R.id.cm_document_little_delete_iv);
        deleteView.setOnClickListener(dragLayer);
        DocumentLayout selfLayout = dragLayer.self;
        selfLayout.self.maximumShowView = selfLayout.findViewById(R.id.cm_document_floating_layer_control);
        selfLayout.self.setOnClickTarget(contentView.findViewById(R.id.cm_document_cut_iv)).setTouchMove(hasPermissions);

        errorTextView = getErrorLayout().findViewById(R.id.class_room_document_load_error);
        // 放大按钮
        setFullScreenScaleView(contentView.findViewById(R.id.cm_document_scale_iv));
    }

    @Override
    public void onRefresh() {
        // Sends an empty footpath with action 1. Footpaths coming from the page use action 0.
        if (webAppListener != null)
            webAppListener.sendWebAppFootpath(appInstance, "", false, 1);
    }

    @Override
    public void onDestroyContent() {
        // Messages are removed first, so a pending retry cannot reload or re-download after
        // teardown. Loading about:blank stops the page before the reference is dropped.
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
        if (footPathDatas != null) {
            footPathDatas.clear();
            footPathDatas = null;
        }

        if (null != recentSendTimes) {
            recentSendTimes.clear();
            recentSendTimes = null;
        }
        if (null != fileRequest) {
            fileRequest.cancel();
        }

        if (null != webView) {
            webView.loadUrl("about:blank");
            webView = null;
        }
    }

    @Override
    public Object invoke(Object code, Object body) {
        Integer httpCode = (Integer) code;
        String resp = (String) body;
        if (null == webView) {
            EOLogger.i(".document", "webApp document webView == null");
        } else if (httpCode == 200) {
            fileContent = resp;
            if (isErrorShown())
                getErrorLayout().setVisibility(GONE);
            EOLogger.d(".document", "webApp Download finish");
            webView.loadUrl(DocumentConstants.staticHost.concat(webAppUrl));
            // The page reaches these objects as window.widget and window.classInApp.
            webView.addJavascriptInterface(new WidgetBridge(), "widget");
            webView.addJavascriptInterface(new ClassInAppBridge(), "classInApp");
        } else {
            EOLogger.i(".document", "documentWebApp download content error");
            if (!isErrorShown())
                getErrorLayout().setVisibility(VISIBLE);
            // After 3 seconds, message 2 re-runs setFileUrl with the same URL; each failed
            // download schedules one more retry.
            handler.sendEmptyMessageDelayed(2, 3000);
        }
        return Unit.INSTANCE;
    }

    /**
     * Created lazily, so callers never get null, including after onDestroyContent has nulled
     * footPathDatas.
     */
    private List<String> getPaletteData() {
        if (null == paletteDatas) {
            paletteDatas = new ArrayList<>();
        }
        return paletteDatas;
    }

    private List<String> getFootPathDatas() {
        if (null == footPathDatas) {
            footPathDatas = new ArrayList<>();
        }
        return footPathDatas;
    }

    /**
     * Runs after the page finishes loading to replay what was queued before. With initiativeSide
     * set, the page is first asked to generate app data. Then one JS call is issued per queued
     * item, and each call pulls its string back through footpathData() or paletteData(). For
     * example, 3 queued footpaths lead to 3 calls that return items 0, 1 and 2; after the third,
     * the index equals the size, so it resets to 0 and the list is cleared.
     */
    private void pushPendingData() {
        if (null == webView)
            return;
        if (initiativeSide)
            webView.evaluateJavascript("classInApp.appDataGen()", null);
        for (String footPath : getFootPathDatas()) {
            webView.evaluateJavascript("classInApp.onFootpath(classInApp.footpathData())", null);
        }
        for (String palette : getPaletteData()) {
            webView.evaluateJavascript("classInApp.onPalette(classInApp.paletteData())", null);
        }
    }

    /**
     * Rejects payloads larger than 1,048,576 bytes. The current time comes from formatting now in
     * GMT with the shared timeFormat, whose zone is set on every call, and parsing the result with
     * timeFormatSecondary. The queue holds up to sendLimit timestamps. A send is refused when the
     * queue is full and its oldest entry is at most 1000 ms old, and refused sends are not
     * recorded. Example with a limit of 10 and sends at 0, 100, …, 900 ms: a send at 950 is
     * refused because 950−0 ≤ 1000. A send at 1001 is accepted, added, and 0 is dropped.
     */
    public final boolean isWithinSendLimit(String data) {
        boolean withinLimit = true;
        int len = StringUtil.getStringToBytes(data).length;
        if (len <= 1024 * 1024) {
            DocumentConstants.timeFormat.setTimeZone(TimeZone.getTimeZone("Etc/Greenwich"));
            String greenwichDate = DocumentConstants.timeFormat.format(new Date());
            Date date = null;
            try {
                date = DocumentConstants.timeFormatSecondary.parse(greenwichDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long nowData = date.getTime();
            if (recentSendTimes.size() >= sendLimit && recentSendTimes.element() != null
                    && nowData - recentSendTimes.element() <= 1000) {
                webView.evaluateJavascript(String.format("console.log('you can only send %s status within one second')", sendLimit),
                        null);
                EOLogger.i(".document", String.format("console.log('you can only send %s status within one second')", sendLimit));
                withinLimit = false;
            } else {
                recentSendTimes.add(nowData);
                // Adding first and then trimming keeps at most sendLimit entries, with the head
                // always the oldest.
                if (recentSendTimes.size() > sendLimit)
                    recentSendTimes.remove();
            }
        } else {
            webView.evaluateJavascript("console.log('message length must less than 1MB')",
                    null);
            EOLogger.i(".document", "message length must less than 1MB");
            withinLimit = false;
        }
        return withinLimit;
    }

    /**
     * Exposed to js as "widget".
     */
    public class WidgetBridge {
        @JavascriptInterface
        public String clientInfo() {
            // Lets the page read the client configuration built by the shared WebView utility.
            return CommonUtilKt.buildWebViewConfig();
        }
    }

    //============================================================================================

    /**
     * Exposed to js as "classInApp".
     */
    public class ClassInAppBridge {
        /**
         * 文件ID
         */
        @JavascriptInterface
        public String appId() {
            // File ID taken from the document layout.
            return appInstance.getFileID();
        }

        /**
         * 加载静态资源的链接
         */
        @JavascriptInterface
        public String appUrl() {
            return DocumentConstants.staticHost.concat(webAppUrl);
        }

        @JavascriptInterface
        public void clearFootpath(String data) {

        }

        @JavascriptInterface
        public void clearPalette(String data) {

        }

        @JavascriptInterface
        public String fileContent() {
            return fileContent;
        }

        @JavascriptInterface
        public String fileUrl() {
            return DocumentConstants.staticHost.concat(fileUrl);
        }

        @JavascriptInterface
        public String footpathData() {
            // Takes the same lock as setFootPathData, because bridge calls come in on a WebView
            // thread while the setters run on the caller's thread.
            synchronized (DocumentWebApp.this) {
                String footpath = getFootPathDatas().get(footPathIndex);
                EOLogger.d(".document", "send data to js" + footpath);
                appInstance.footPathIndex++;
                // Once the last queued item has been handed out, the list is emptied and the index
                // rewound, so the list only grows between drains.
                if (appInstance.footPathIndex == DocumentWebApp.this.getFootPathDatas().size()) {
                    appInstance.footPathIndex = 0;
                    DocumentWebApp.this.getFootPathDatas().clear();
                }
                return footpath;
            }
        }

        @JavascriptInterface
        public String language() {
            // Both language() and languageSupported() report "zh" regardless of settings.
            return "zh";
        }

        @JavascriptInterface
        public String languageSupported() {
            return "zh";
        }

        @JavascriptInterface
        public void loadFinish() {
            // Marks the page as loaded before posting the drain, so setters called afterwards push
            // straight to the page instead of only queueing.
            setLoad(true);
            // JavascriptInterface methods run on a WebView background thread, so the view update
            // and the push are posted to the WebView's UI thread.
            appInstance.webView.post(() -> {
                if (isErrorShown())
                    getErrorLayout().setVisibility(View.GONE);
                pushPendingData();
            });
        }

        /**
         * 昵称
         */
        @JavascriptInterface
        public String nickname() {
            return nickName;
        }

        @JavascriptInterface
        public String paletteData() {
            // Uses the same lock as setPaletteData; the pull and clear work like footpathData().
            synchronized (DocumentWebApp.this) {
                String palette = getPaletteData().get(paletteIndex);
                paletteIndex++;
                if (paletteIndex == paletteDataOf(appInstance).size()) {
                    paletteIndex = 0;
                    paletteDataOf(appInstance).clear();
                }
                return palette;
            }
        }

        @JavascriptInterface
        public void sendFootpath(final String data, final boolean sync) {
            // Moves to the UI thread, since isWithinSendLimit and the listener touch the WebView.
            // The inner null check covers a teardown that happens before the post runs.
            webView.post(() -> {
                if (null == webView) {
                    return;
                }
                if (webAppListener != null && isWithinSendLimit(data)) {
                    webAppListener.sendWebAppFootpath(appInstance, data, sync, 0);
                }
            });
        }

        @JavascriptInterface
        public void sendPalette(String data, boolean paletteFlag) {
            EOLogger.d(".document", data + " sendWebAppPalette " + paletteFlag);
            // Keeps only the latest palette status and flag, then notifies the document view
            // listener with this instance; the send is not rate limited.
            paletteStatus = data;
            setPaletteFlag(appInstance, paletteFlag);
            getDocumentViewListener().onDocumentSendMessage(appInstance);
        }

        @JavascriptInterface
        public String uid() {
            return loginId;
        }

    }

    public String getFileContent() {
        return fileContent;
    }

    public String getFileUrl() {
        return this.fileUrl;
    }

    public String getPaletteStatus() {
        return paletteStatus;
    }

    public String getResolution() {
        return resolution;
    }

    public String getWebAppUrl() {
        return webAppUrl;
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }

    /**
     * A non-empty URL starts a download of staticHost plus fileUrl, whose result arrives in
     * invoke. An empty URL loads the page directly and adds only the classInApp bridge, without
     * widget.
     */
    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
        if (!TextUtils.isEmpty(fileUrl)) {
            fileRequest = NetUtils.getRequestOfString(DocumentConstants.staticHost + fileUrl, false, this);
        } else {
            EOLogger.i(".document", "mFileUrl == null , open appUrl");
            if (isErrorShown())
                getErrorLayout().setVisibility(GONE);
            webView.loadUrl(DocumentConstants.staticHost.concat(webAppUrl));
            webView.addJavascriptInterface(new ClassInAppBridge(), "classInApp");
        }
    }

    /**
     * The item is queued under the lock. If the page has loaded, one onFootpath call makes the
     * page pull it through footpathData(). Otherwise it waits for loadFinish to replay it.
     */
    public void setFootPathData(String footPathData) {
        synchronized (this) {
            this.getFootPathDatas().add(footPathData);
        }
        if (loaded) {
            EOLogger.d(".document", "classInApp.onFootpath===" + footPathData);
            webView.evaluateJavascript("classInApp.onFootpath(classInApp.footpathData())", null);
        }
    }

    public void setInitiativeSide(boolean initiativeSide) {
        this.initiativeSide = initiativeSide;
    }

    public void setLoginId(long loginId) {
        this.loginId = String.valueOf(loginId);
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Queued and pushed like setFootPathData, but the page pulls it through paletteData().
     */
    public void setPaletteData(final String paletteData) {
        synchronized (this) {
            this.getPaletteData().add(paletteData);
        }
        if (loaded) {
            webView.evaluateJavascript("classInApp.onPalette(classInApp.paletteData())", null);
        }
    }

    @Override
    public void setPermissions(boolean hasPermissions) {
        // Keeps drag movement in step with the permission, as onContentReady does when the view is
        // first set up.
        super.setPermissions(hasPermissions);
        setTouchMove(this.hasPermissions);
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public static List<String> footPathDataOf(DocumentWebApp documentWebApp) {
        return documentWebApp.getFootPathDatas();
    }

    public static List<String> paletteDataOf(DocumentWebApp documentWebApp) {
        return documentWebApp.getPaletteData();
    }

    /**
     * Returns the flag it stored, so the call can be used inside an expression.
     */
    public static boolean setPaletteFlag(DocumentWebApp documentWebApp, boolean flag) {
        documentWebApp.paletteFlag = flag;
        return flag;
    }

    public void setWebAppListener(WebAppListener webAppListener) {
        this.webAppListener = webAppListener;
    }

    public void setWebAppUrl(String webAppUrl) {
        this.webAppUrl = webAppUrl;
    }

    /**
     * sendWebAppFootpath receives the page's sync flag as initiative; action is 0 for footpaths
     * from the page and 1 for the empty refresh from onRefresh.
     */
    public interface WebAppListener {
        void sendWebAppFootpath(DocumentWebApp appID, String data, boolean initiative, int action);

        void sendWebAppPalette(DocumentWebApp appID, String data, boolean op);
    }

}
