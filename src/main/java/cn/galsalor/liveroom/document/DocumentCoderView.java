/*
 * Shows a code-editor document by hosting a web page in a WebView and talking to it through a
 * JavaScript bridge. The file text is fetched from the static host, then the editor page is loaded
 * with JsBridge registered as "classInApp". The page calls indexLoadFinish, which injects the
 * decrypted editor script, and later loadFinish, which pushes queued data, the language, the
 * author and the sync state, then marks the editor ready. Incoming palette and ant-move strings
 * wait in lists that the UI thread and the bridge thread share under locks, and the bridge drains
 * them by index. Failed fetches and page loads retry through handler messages 1 and 2 after 3000
 * ms.
 */
package cn.galsalor.liveroom.document;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galsalor.classin.contextholder.EOContextHolder;
import cn.galsalor.classin.logger.EOLogger;
import org.apache.commons.text.StringEscapeUtils;
import cn.galsalor.common.util.ScreenUtil;
import cn.galsalor.common.wrapper.EOPref;
import cn.galsalor.commonview.utils.ToastUtils;
import cn.galsalor.component.basic.common.EOWebView;
import cn.galsalor.control.CloudDiskController;
import cn.galsalor.control.ControlFactory;
import cn.galsalor.liveroom.LiveRoomConfig;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.adapter.LauguageAdapter;
import cn.galsalor.liveroom.widget.CommonPopupWindow;
import cn.galsalor.security.Security;
import cn.galsalor.utils.AppUtils;
import cn.galsalor.utils.Cancelable;
import cn.galsalor.utils.NetUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import app.document.CodeSaveResultHandler;
import app.document.DocumentConstants;
import app.document.DocumentLayout;
import app.document.PptDocumentView;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class DocumentCoderView extends DocumentLayout implements LauguageAdapter.OnClickerListener {
    /**
     * fileContent holds the text of the last successful fetch, and the page reads it through
     * JsBridge.fileContent.
     */
    public String nickName, fileContent;
    /**
     * status keeps the last string the page sent through sendPalette and is returned by getStatus.
     */
    public String status, editorScript, requestUrl;
    public OnCodeViewListener listener;
    /**
     * editorReady turns true only at the end of applyEditorState; until then setPalette and
     * setAntCaveData just queue. openModeSelf makes applyEditorState ask the page to run
     * appDataGen.
     */
    public boolean editorReady, openModeSelf;

    /**
     * Pending fetch, cancelled in onDestroyContent so a late response does not act on a torn-down
     * view.
     */
    public Cancelable contentRequest;
    public long loginId;
    public EOWebView webView;
    public LinearLayout operatorLayout, bottomOperatorLayout;
    public List<CoderLanguage> languages;

    public TextView languageTextView, bottomSaveView, errorTextView;
    public CheckBox syncCheckBox;

    /**
     * Queues of strings waiting for the page to pull them. The index fields count the entries of
     * the current batch already handed out and go back to 0 when the batch is emptied.
     */
    public List<String> palettesList, antMovesList;
    public int paletteIndex, antMoveIndex;
    /**
     * Set to 600 in onChildClick and scaled in updateMinimumSize.
     */
    public int baseWidth;
    public String fileUrl;
    public DocumentFloatingLayerView floatingLayer;
    /**
     * Guards loadEditorPage so the page loads and the bridge is added once; message 2 clears it to
     * force a reload.
     */
    public boolean editorPageLoaded;


    public DocumentCoderView(Context context) {
        super(context);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup layout) {
        return inflater.inflate(R.layout.class_room_document_code, layout);
    }

    /**
     * Message 1 retries the file fetch and message 2 reloads the editor page; the failure paths
     * post both with a 3000 ms delay.
     */
    @Override
    public void onHandleMessage(Message msg) {
        if (msg.what == 1) {
            fetchFileContent(getFileUrl());
        } else if (msg.what == 2) {
            editorPageLoaded = false;
            loadEditorPage();
        }
    }

    /**
     * Wires up the views once the content is inflated: zoom is off and text zoom is fixed at 100
     * percent, the floating-layer and bottom sync boxes share one behaviour, and the editor script
     * is read from assets before any page load.
     */
    @Override
    public void onChildClick(View contentView) {
        languages = new ArrayList<>();

        webView = contentView.findViewById(R.id.cm_document_web_ap_webView);
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(false);
        settings.setTextZoom(100);

        floatingLayer = contentView.findViewById(R.id.class_room_document_pdf_supernatant);
        floatingLayer.setViewOnClick(this);

        floatingLayer.setOnCheckListener(v -> onFloatingSyncCheckClicked(v));

        documentContent.findViewById(R.id.cm_document_default_top_or_down_rl).setVisibility(View.GONE);
        documentContent.findViewById(R.id.rl_page_info).setVisibility(View.GONE);
        documentContent.findViewById(R.id.cm_document_default_coder_rl).setVisibility(View.VISIBLE);

        syncCheckBox = documentContent.findViewById(R.id.cb_bottom_syn);

        // For an English language setting the sync box gets the English drawable, sized 60 by 20
        // dp, because setCompoundDrawables needs explicit bounds.
        if (EOPref.getKeySetLanguage().contains("en")) {
            Drawable icon = context.getDrawable(R.drawable.class_room_setting_open_selector_en);
            icon.setBounds(0, 0, ScreenUtil.dip2Px(60), ScreenUtil.dip2Px(20));
            syncCheckBox.setCompoundDrawables(icon, null,null,null);
        }

        syncCheckBox.setOnClickListener(v -> onSyncCheckClicked(v));

        operatorLayout = documentContent.findViewById(R.id.ll_code_operator);
        bottomOperatorLayout = documentContent.findViewById(R.id.ll_bottom_code_operator);
        languageTextView = bottomOperatorLayout.findViewById(R.id.tv_language);

        bottomSaveView = documentContent.findViewById(R.id.tv_bottom_code_save);

        bottomSaveView.setOnClickListener(this);
        bottomOperatorLayout.setOnClickListener(this);
        languageTextView.setOnClickListener(this);

        self = this;
        baseWidth = 600;

        // The asset is RC4-decrypted into a buffer of the same length and kept as a UTF-8 string
        // until initEditor evaluates it in the page; if reading fails, editorScript stays null.
        try {
            byte[] data = PptDocumentView.readStream(context.getAssets().open("codeEditorBundle.crypt"));
            byte[] decrypted = new byte[data.length];
            Security.getInstance().Rc4Decrypt(data, decrypted, data.length);
            editorScript = new String(decrypted, Charset.forName("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On a load error of the page itself, shows the error text with its details and posts
        // message 2 after 3000 ms.
        webView.setWebViewClient(new EOWebView.WebViewClientEx(webView){
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (!request.isForMainFrame()) {
                    return;
                }
                String extraInfo = DocumentCoderView.this.context.getString(R.string.class_room_document_load_error);
                extraInfo = extraInfo.concat(" : \n").concat(error.toString());
                errorTextView.setText(extraInfo);
                if(!DocumentCoderView.this.isErrorShown()){
                    DocumentCoderView.this.getErrorLayout().setVisibility(View.VISIBLE);
                }
                DocumentCoderView.this.handler.sendEmptyMessageDelayed(2, 3000);
            }
        });

        // Taking focus on touch lets the editor inside the page receive keyboard input; returning
        // false leaves the event to the WebView.
        webView.setOnTouchListener((v, event) ->{
            if(!webView.hasFocus()){
                webView.requestFocus();
            }
            return false;
        });


        // The fixed desktop-style agent string is extended with the agent suffix from
        // LiveRoomConfig.
        String userAgent = "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357.134 Safari/537.36 ";
        userAgent += LiveRoomConfig.INSTANCE.getUserAgent();
        webView.getSettings().setUserAgentString(userAgent);
    }

    @Override
    public void onMaximized() {
        floatingLayer.setLayerVisible(false, false);
    }

    /**
     * Minimum width scales the 600 base. Minimum height keeps the aspect ratio and adds 24 dp:
     * with aspect ratio 1.5 and both scales 1.0, width is 600 and height is 400 plus dip2Px(24).
     */
    public void updateMinimumSize(float widthScale, float heightScale) {
        setDocumentViewMinimumWidth((int) (baseWidth * widthScale));
        int baseH = (int) (baseWidth / getAspectRatio() * heightScale + ScreenUtil.dip2Px(24));
        setDocumentViewMinimumHeight(baseH);
    }

    /**
     * Binds the drag layer to the lower layout so close, minimize and cut clicks go through it,
     * and dragging follows hasPermissions.
     */
    @Override
    public void onContentReady(View documentContent) {
        DocumentLayout dragLayer = addDragLayer().bindMaximumView(documentContent.findViewById(R.id.class_room_document_below_layout), true);

        documentContent.findViewById(R.id.cm_document_little_delete_iv).setOnClickListener(dragLayer);
        documentContent.findViewById(R.id.document_minimize).setOnClickListener(dragLayer.self);
        dragLayer.self.self.setOnClickTarget(documentContent.findViewById(R.id.cm_document_cut_iv))
                .setTouchMove(hasPermissions);

        errorTextView = getErrorLayout().findViewById(R.id.class_room_document_load_error);

        setFullScreenScaleView(documentContent.findViewById(R.id.cm_document_scale_iv));
    }

    /**
     * The url is relative and is joined to the static host; the response is handled by
     * onFileResponse.
     */
    public void fetchFileContent(String url) {
        this.requestUrl = EOContextHolder.getStaticHost().concat(url);
        contentRequest = NetUtils.getRequestOfString(this.requestUrl, true, (code, response) -> onFileResponse(code, response));
    }

    /**
     * On 200 the text is stored before loadEditorPage runs, so a page loaded from here can read
     * it, and any error view is hidden. Any other code shows the error view and retries in 3000 ms
     * through message 1.
     */
    private Unit onFileResponse(Integer code, String content) {
        if (code == 200) {
            fileContent = content;
            if (isErrorShown()) {
                getErrorLayout().setVisibility(View.GONE);
            }
            loadEditorPage();

        } else {
            if (!isErrorShown()) {
                getErrorLayout().setVisibility(View.VISIBLE);
            }
            handler.sendEmptyMessageDelayed(1, 3000);
        }
        return Unit.INSTANCE;
    }

    @Override
    public void onLayoutChanged() {
        // The floating layer reappears on a layout change unless a touch is in progress or the
        // size type is 19.
        if (!touching && getDocumentSizeType() != 19) {
            floatingLayer.setLayerVisible(true, true);
        }
    }

    @Override
    public void onRefresh() {
        // Sends an empty ant-move string for this file through the listener.
        if (listener != null) {
            listener.onSendAntMove("", self.getFileID());
        }
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    @Override
    public void onDestroyContent() {
        // Blanking the page before dropping the reference stops the editor, and a null webView
        // makes the bridge's initEditor and applyEditorState skip their work. Removing all handler
        // messages stops pending retries.
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView = null;
        }
        if (contentRequest != null) {
            contentRequest.cancel();
        }

        handler.removeCallbacksAndMessages(null);
        floatingLayer.release();
        removeAllViews();
    }

    /**
     * Registers JsBridge as classInApp and sets the flag, so later calls from setPalette or the
     * fetch path do nothing until message 2 clears it. With webView null nothing happens and the
     * flag stays false.
     */
    public void loadEditorPage() {
        if (!editorPageLoaded) {
            if (webView != null) {
                webView.loadUrl(DocumentConstants.staticHost.concat("client/widget/codeeditor/index.html?ln=zh"));
                webView.addJavascriptInterface(new JsBridge(), "classInApp");
                editorPageLoaded = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Closing is allowed when the second dash-separated part of the file ID equals loginId,
        // when the identity is 3 or 4, or in a meeting. For example, ID "a-1001-b" with loginId
        // 1001 passes. Otherwise the click falls through and, with permissions, reaches the toast
        // branch below.
        if (v.getId() == R.id.document_delete || v.getId() == R.id.cm_document_little_delete_iv) {
            String[] fileNames = getFileID().split("-");
            //可以删除文档的标记
            boolean signDelet = (fileNames != null && fileNames.length > 1 && fileNames[1].equals(String.valueOf(loginId)))
                    || getIdentity() == 3 || getIdentity() == 4;
            if (signDelet || AppUtils.isMeeting()) {
                super.onClick(v);
                return;
            }
        }
        // Without permissions every remaining action, including the language popups and saving, is
        // ignored.
        if (!hasPermissions) {
            return;
        }

        int id = v.getId();
        if (id == R.id.ll_code_operator) {
            CommonPopupWindow popupWindow = new CommonPopupWindow(context, new LauguageAdapter(context, languages, this));
            popupWindow.showAligned(operatorLayout, 1, 0,0,0);

        } else if (id == R.id.ll_bottom_code_operator || id == R.id.tv_language) {
            CommonPopupWindow popupWindow = new CommonPopupWindow(context, new LauguageAdapter(context, languages, this));
            popupWindow.showAligned(bottomOperatorLayout, 1, 0, 0, 0);

        } else if (id == R.id.tv_float_code_save || id == R.id.tv_bottom_code_save) {
            // The page's content comes back as a JSON string literal and is handed to saveCode.
            webView.evaluateJavascript("window.classInApp.getContent()", s -> saveCode(s));

        } else if (id == R.id.cm_document_little_delete_iv || id == R.id.document_delete) {
            ToastUtils.show(getResources().getString(R.string.class_room_close_code_edit));


        } else if (id == R.id.document_minimize) {
            super.onClick(v);
        }
    }

    /**
     * Called from LauguageAdapter: the label is shown in both bars, and the name is sent to the
     * page as the editor mode inside single quotes.
     */
    @Override
    public void onClick(String name, String label) {
        floatingLayer.setLanguage(label);
        languageTextView.setText(label);
        webView.evaluateJavascript("window.classInApp.setEditorMode('" + name + "')", null);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Entries are added under the list lock because the bridge's antMoveData reads the same list
     * from the bridge thread.
     */
    public void setAntCaveData(String data) {
        if (!data.isEmpty()) {
            synchronized (getAntMoves()) {
                getAntMoves().add(data);
            }
        }
        // Before the editor is ready, moves only wait in the queue; applyEditorState replays them.
        // Empty data is not queued and triggers no pull.
        if (editorReady && !data.isEmpty()) {
            webView.evaluateJavascript("window.classInApp.onBluepath(window.classInApp.antMoveData())", null);
        }
    }

    public void setListener(OnCodeViewListener listener) {
        this.listener = listener;
    }

    public void setLoginId(long loginId) {
        this.loginId = loginId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpenModeSelf(boolean openModeSelf) {
        this.openModeSelf = openModeSelf;
    }

    /**
     * Queues the data and makes sure the page is loading. Once the editor is ready it asks the
     * page to pull one entry now, and the floating layer is then told to hide itself.
     */
    public void setPalette(String data) {
        if (!data.isEmpty()) {
            synchronized (getPalettesList()) {
                getPalettesList().add(data);
            }
        }

        loadEditorPage();

        if (editorReady && !data.isEmpty()) {
            webView.evaluateJavascript("window.classInApp.onPalette(window.classInApp.paletteData())", null);
        }
        floatingLayer.scheduleAutoHide();
    }

    /**
     * Touch-move follows the new permission; when permission is removed, the soft keyboard is
     * hidden from the WebView's window.
     */
    @Override
    public void setPermissions(boolean permitted) {
        super.setPermissions(permitted);
        setTouchMove(hasPermissions);
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!permitted && inputManager != null) {
            inputManager.hideSoftInputFromWindow(webView.getWindowToken(), 0);
        }
        floatingLayer.refreshPermissionState(true);
    }

    /**
     * Created lazily so the synchronized blocks lock a non-null list.
     */
    private List<String> getAntMoves() {
        if (antMovesList == null) {
            antMovesList = new ArrayList<>();
        }
        return antMovesList;
    }

    private List<String> getPalettesList() {
        if (palettesList == null) {
            palettesList = new ArrayList<>();
        }
        return palettesList;
    }

    /**
     * The evaluateJavascript result is quoted and escaped, so stripping the first and last
     * characters and unescaping recovers the text: "\"a\\nb\"" becomes a, newline, b. The save
     * goes through the cloud-disk controller with a CodeSaveResultHandler bound to this view.
     */
    private void saveCode(String content) {
        ControlFactory.INSTANCE.getCloudDiskController(new Function1<CloudDiskController, Unit>() {
            @Override
            public Unit invoke(CloudDiskController it) {
                String result = StringEscapeUtils.unescapeJava(content.substring(1, content.length() - 1));
                it.editCloudText(loginId, getFileID(), result, new CodeSaveResultHandler(DocumentCoderView.this));
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Both sync handlers keep the bottom box, the floating layer and the page in one state; the
     * page gets setSyncMode(true) or setSyncMode(false).
     */
    private void onFloatingSyncCheckClicked(View view) {
        boolean state = ((CheckBox) view).isChecked();
        syncCheckBox.setChecked(state);
        floatingLayer.setCheckState(state);
        webView.evaluateJavascript("window.classInApp.setSyncMode(" + state + ")", null);
    }

    private void onSyncCheckClicked(View view) {
        boolean state = ((CheckBox) view).isChecked();
        syncCheckBox.setChecked(state);
        floatingLayer.setCheckState(state);
        webView.evaluateJavascript("window.classInApp.setSyncMode(" + state + ")", null);
    }

    /**
     * Gson fills these fields from each element of the page's language array in parseLanguages.
     */
    public class CoderLanguage implements Serializable {
        public String label;
        public String value;
        public String suffix;

        @Override
        public String toString() {
            return "CoderLanguage{" +
                    "label='" + label + '\'' +
                    ", value='" + value + '\'' +
                    ", suffix='" + suffix + '\'' +
                    '}';
        }
    }

    /**
     * Receives the data the page emits so the host can forward it; onRefresh also sends through
     * onSendAntMove.
     */
    public interface OnCodeViewListener {
        void onSendAntMove(String data, String fileId);

        void onSendPaletteData(String data, boolean retain, DocumentLayout view);
    }

    public class JsBridge {
        /**
         * Rewrites two page labels before showing them: JavaScript becomes Javascript and Plain
         * Text becomes Text.
         */
        private void onLangChanged(String lang){
            if(lang.equals("JavaScript")){
                lang = "Javascript";
            }else if(lang.equals("Plain Text")){
                lang = "Text";
            }
            languageTextView.setText(lang);
            floatingLayer.setLanguage(lang);
        }
        private void onSyncChanged(boolean sync){
            EOLogger.d( "--->>js=="+sync);
            syncCheckBox.setChecked(sync);
            floatingLayer.setCheckState(sync);
        }

        @JavascriptInterface
        public void sendBluepath(String data, boolean retain) {
            EOLogger.d( "文本小黑板", "sendBluepath" + data);
            if (listener != null) {
                listener.onSendAntMove(data, self.getFileID());
            }
        }

        @JavascriptInterface
        public void sendPalette(String data, boolean retain) {
            // status is updated even for null data; only non-null data reaches the listener, with
            // this view passed along.
            status = data;
            EOLogger.d( "文本小黑板", "sendPalette" + data);
            if (data != null && listener != null) {
                listener.onSendPaletteData(data, retain, self);
            }
        }

        @JavascriptInterface
        public void syncChangeNotify(boolean checked){
            syncCheckBox.post(() ->onSyncChanged(checked));
        }

        @JavascriptInterface
        public void langChangeNotify(String label){
            syncCheckBox.post(() ->onLangChanged(label));
        }

        /**
         * Hands out queued entries in order, and when the index reaches the size the batch is
         * cleared and the index reset. With three entries the calls return entries 0, 1 and 2, and
         * the third call empties the list.
         */
        @JavascriptInterface
        public String antMoveData() {
            synchronized (getAntMoves()) {
                String ret = getAntMoves().get(antMoveIndex);
                antMoveIndex += 1;
                if (antMoveIndex == getAntMoves().size()) {
                    antMoveIndex = 0;
                    getAntMoves().clear();
                }
                return ret;
            }
        }

        @JavascriptInterface
        public void onClearPalette() {

        }

        @JavascriptInterface
        public void onClearAntCave() {

        }

        /**
         * Drains the palette queue with the same scheme as antMoveData.
         */
        @JavascriptInterface
        public String paletteData() {
            synchronized (getPalettesList()) {
                String ret = getPalettesList().get(paletteIndex);
                paletteIndex += 1;
                if (paletteIndex == getPalettesList().size()) {
                    paletteIndex = 0;
                    getPalettesList().clear();
                }
                return ret;
            }
        }

        /**
         * Posted to the UI thread because applyEditorState calls evaluateJavascript, which must
         * run there.
         */
        @JavascriptInterface
        public void loadFinish() {
            webView.post(() -> applyEditorState());
        }

        @JavascriptInterface
        public String nickname() {
            return nickName;
        }

        @JavascriptInterface
        public String fileContent() {
            return fileContent;
        }

        @JavascriptInterface
        public void indexLoadFinish() {
            webView.post(() -> initEditor());
        }

        /**
         * Requests the language list first, then evaluates the decrypted script and releases the
         * string.
         */
        private void initEditor() {
            if (webView != null) {
                webView.evaluateJavascript("window.classinCodeLangs", s -> parseLanguages(s));
                webView.evaluateJavascript(editorScript, null);
                editorScript = null;
            }
        }

        /**
         * Replays state in order: appDataGen in self mode, one palette pull per queued entry or a
         * clear, the language from the title, the author, then one ant-move pull per queued entry
         * or a clear. Only after that is editorReady set, so live pushes start.
         */
        private void applyEditorState() {
            if (webView != null) {
                if (openModeSelf) {
                    webView.evaluateJavascript("window.classInApp.appDataGen()", null);
                }
                if (getPalettesList().size() > 0) {
                    for (int i = 0; i < getPalettesList().size(); i++) {
                        webView.evaluateJavascript("window.classInApp.onPalette(window.classInApp.paletteData())", null);
                    }
                } else {
                    webView.evaluateJavascript("window.classInApp.onClearPalette()", null);
                }

                // The language is the lower-cased title suffix after the last dot, JSON-quoted by
                // Gson: a title "main.PY" gives "py", and a title without a dot gives an empty
                // string.
                String langType = "";
                String filename = getTitleStr();
                if (filename.contains(".")) {
                    langType = filename.substring(filename.lastIndexOf(".") + 1).toLowerCase();
                }
                webView.evaluateJavascript("window.classInApp.setEditorLang(" + new Gson().toJson(langType) + ")", null);
                // escape the nickname so it stays inside the JS string literal
                String author = nickname();
                if (author != null) {
                    author = author.replace("\\", "\\\\").replace("'", "\\'");
                }
                webView.evaluateJavascript("window.classInApp.setAuthor('" + author + "')", null);

                if (getAntMoves().size() > 0) {
                    for (int i = 0; i < getAntMoves().size(); i++) {
                        webView.evaluateJavascript("window.classInApp.onBluepath(window.classInApp.antMoveData())", null);
                    }
                } else {
                    webView.evaluateJavascript("window.classInApp.onClearAntCave()", null);
                }
                editorReady = true;

                if(isErrorShown()){
                    getErrorLayout().setVisibility(View.GONE);
                }

                EOLogger.d( ".document", "D---->onLoadFinish=true");
            }
        }

        /**
         * The result is a JSON string whose content is itself a JSON array, so it is parsed twice,
         * first to unwrap the string and then into the array. Each element becomes a CoderLanguage
         * appended to languages.
         */
        private void parseLanguages(String langs) {
            Gson gson = new Gson();
            JsonParser parser0 = new JsonParser();
            JsonElement element0 = parser0.parse(langs).getAsJsonPrimitive();
            JsonParser parser = new JsonParser();
            JsonArray element = parser.parse(element0.getAsString()).getAsJsonArray(); //获取JsonArray对象
            for (JsonElement bean : element) {
                CoderLanguage lang = gson.fromJson(bean, CoderLanguage.class);
                languages.add(lang);
                EOLogger.d( ".document", lang.toString());
            }
        }


    }
}
