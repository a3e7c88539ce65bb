/*
 * Hosts a small blackboard code editor with one WebView per user id. Each WebView loads the same
 * editor page and talks back through a JsBridge registered as classInApp. The constructor decrypts
 * an asset script, and each bridge injects it when the page calls indexLoadFinish; the page's
 * language list then fills languages for the language popup. Per-user PageHolder entries in
 * contents keep each web view with its pending pageNames and pageUrls lists, which loadFinish
 * replays into the page one entry at a time. Palette and bluepath data from the page go out
 * through OnCodeListener, tagged with the bridge's user id.
 */
package cn.galsalor.liveroom.drawingview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.component.basic.common.EOWebView;
import cn.galsalor.liveroom.LiveRoomConfig;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.adapter.LauguageAdapter;
import cn.galsalor.liveroom.document.DocumentCoderView;
import cn.galsalor.liveroom.widget.CommonPopupWindow;
import cn.galsalor.security.Security;
import cn.galsalor.utils.AccountUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import app.document.DocumentConstants;
import app.document.PptDocumentView;
import app.drawing.BlackBoardCodeListener;
import app.drawing.PageHolder;
import app.question.TextSmallQuestion;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文本
 */
public class EoTextSmallBlackBoardRl extends RelativeLayout implements View.OnClickListener, LauguageAdapter.OnClickerListener {
    public ImageView upArrow;
    public TextView stateText,nameText,languageText;
    public FrameLayout contentContainer;
    public LinearLayout codeOperator;

    public Context context;
    public TextSmallQuestion question;
    /**
     * Starts at -1. setCurrentState treats 1 as answering and 2 as reviewing, and the language
     * popup opens only in state 1.
     */
    public int state;
    /**
     * currentUserId is the user whose web view setCurrentShowUser made visible. loginId is the
     * signed-in user, whose web view the language popup and onClick(String,String) act on.
     */
    public long currentUserId,loginId;
    /**
     * Keyed by user id. It is null until first used and again after release, so read it through
     * getContent.
     */
    public HashMap<Long, PageHolder> contents;
    /**
     * Returned by onInterceptTouchEvent: true, the default, makes this layout take every touch
     * before the web views see it.
     */
    public boolean touchEnabled = true;
    public OnCodeListener codeListener;
    /**
     * Injected into each page by indexLoadFinish. It stays null if reading or decrypting the asset
     * fails.
     */
    public String editorScript;

    /**
     * Built on first use, with this view as the language click listener and the shared languages
     * list as its data.
     */
    public CommonPopupWindow getCommonPopupWindow(){
        if(popupWindow == null){
            popupWindow = new CommonPopupWindow(context,new LauguageAdapter(context,languages,this));
        }
        return popupWindow;
    }

    public EoTextSmallBlackBoardRl(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CommonPopupWindow popupWindow;
    public EoTextSmallBlackBoardRl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        state = -1;
        LayoutInflater.from(context).inflate(R.layout.cm_text_small_black_board_layout,this);
        upArrow = (ImageView) findViewById(R.id.cm_text_small_black_up_iv);
        stateText = (TextView) findViewById(R.id.cm_text_small_black_state_tv);
        nameText = (TextView) findViewById(R.id.cm_text_small_black_name_tv);
        RelativeLayout titleRl = (RelativeLayout) findViewById(R.id.cm_text_small_black_title);
        contentContainer = (FrameLayout) findViewById(R.id.cm_text_small_black_content);
        languageText = (TextView) findViewById(R.id.cm_text_small_black_language);
        codeOperator = (LinearLayout) findViewById(R.id.cm_text_small_black_code_operator);
        this.setBackgroundColor(Color.parseColor("#333740"));
        codeOperator.setOnClickListener(this);
        loginId = AccountUtils.getCurrentLoginId();
        languages = new ArrayList<>();
        // Reads the whole asset, decrypts it with Rc4Decrypt into a buffer of the same length, and
        // keeps the result as UTF-8 text. Any exception is only printed.
        try {
            InputStream in = this.context.getAssets().open("codeEditorBundle.crypt");
            byte[] baseBytes = PptDocumentView.readStream(in);
            byte[] raw = new byte[baseBytes.length];
            Security.getInstance().Rc4Decrypt(baseBytes, raw, baseBytes.length);
            editorScript = new String(raw, Charset.forName("UTF-8"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    public EOWebView createWebView(long uid,String nickname,String fileText){
        EOWebView webView = new EOWebView(context);
        // Appends the app's configured user agent after a desktop browser string.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357.134 Safari/537.36 "+LiveRoomConfig.INSTANCE.getUserAgent());
        webView.loadUrl(DocumentConstants.staticHost.concat("client/widget/codeeditor/index.html?ln=zh"));
        // With null file text the bridge keeps its default empty fileText, so fileContent never
        // returns null to the page.
        if(fileText == null)webView.addJavascriptInterface(new JsBridge(webView,uid,getOnCodeListener(),nickname),"classInApp");
        else
            webView.addJavascriptInterface(new JsBridge(webView,uid,getOnCodeListener(),nickname,fileText),"classInApp");
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);        //支持缩放，默认为true。是下面那个的前提。
        webView.getSettings().setUseWideViewPort(false);
        webView.setLayoutParams(layoutParams);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Navigation to another origin is swallowed by returning true. Same-origin links
                // are loaded explicitly in this view.
                if(!isEditorHost(request.getUrl()))return true;
                view.loadUrl(request.getUrl().toString());
                return super.shouldOverrideUrlLoading(view,request);
            }

            private boolean isEditorHost(Uri target){
                Uri base = Uri.parse(DocumentConstants.staticHost);
                return target != null
                        && base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                        && base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                        && base.getPort() == target.getPort();
            }
        });
        // Gives the web view focus on touch so the soft keyboard can reach the editor. Returning
        // false lets the WebView still handle the touch.
        webView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(!v.hasFocus()){
                    v.requestFocus();
                }
                return false;
            }
        });
        // Created hidden; setCurrentShowUser decides which user's editor is visible.
        webView.setVisibility(View.GONE);
        return webView;
    }
    /**
     * Stops each web view and drops it, clears each holder's pending lists, then empties the map,
     * the container and this layout, and dismisses the popup. After this call getContent starts a
     * fresh empty map.
     */
    public void release(){
        if(contents != null){
            for (Map.Entry<Long, PageHolder> content:contents.entrySet()) {
                if(content == null)continue;
                if(content.getValue().webView != null){
                    content.getValue().webView.stopLoading();
                    content.getValue().webView = null;
                }
                if(content.getValue().pageUrls != null){
                    content.getValue().pageUrls.clear();
                    content.getValue().pageUrls = null;
                }
                if(content.getValue().pageNames != null){
                    content.getValue().pageNames.clear();
                    content.getValue().pageNames = null;
                }
            }
            contents.clear();
            contents = null;
        }
        if(contentContainer != null){
            contentContainer.removeAllViews();;
        }
        if(popupWindow != null){
            popupWindow.dismiss();
            popupWindow = null;
        }
        this.removeAllViews();
    }


    /**
     * Adds a PageHolder for the user if needed, then a web view if the holder has none. Repeated
     * calls for the same uid create nothing new.
     */
    public void ensureWebView(long uid,String nickname){
        if(getContent().get(uid) == null){
            PageHolder holder = new PageHolder();
            getContent().put(uid,holder);
        }
        if(getContent().get(uid).webView == null){
            // The editor is seeded with the question text, so setTextSmallQuestion must run first.
            // Without a question it gets an empty string.
            getContent().get(uid).webView = createWebView(uid,nickname,question != null?question.getText():"");
            contentContainer.addView(getContent().get(uid).webView);

        }

    }
    public void setTextSmallQuestion(TextSmallQuestion question){
        this.question = question;
        languageText.setText(question.getLanguage());
    }
    /**
     * Shows only the web view whose key equals uid and hides every other one. Holders without a
     * web view are skipped.
     */
    public void setCurrentShowUser(long uid){
        this.currentUserId = uid;
        for (HashMap.Entry<Long, PageHolder> entry: getContent().entrySet()) {
            if(entry.getValue() != null && entry.getValue().webView != null && uid == entry.getKey()){
                entry.getValue().webView.setVisibility(View.VISIBLE);

            }
            else if(entry.getValue() != null && entry.getValue().webView != null ){
                entry.getValue().webView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Only values 1 and 2 change the UI; any other value just updates the field.
     */
    public void setCurrentState(int state){
        this.state = state;
        if(this != null && state == 1){

            stateText.setText(context.getString(R.string.small_blackboard_answering_state));
        }
        else if(state == 2){
            // Entering review closes the language picker and hides the keyboard, and replaces the
            // language label with the recycle text.
            if(getCommonPopupWindow().isShowing()){
                getCommonPopupWindow().dismiss();
            }
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(inputMethodManager != null)inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0); // 强制隐藏键盘
            stateText.setText(context.getString(R.string.small_blackboard_reviewing_state));
            languageText.setVisibility(VISIBLE);
            languageText.setText(context.getString(R.string.small_blackboard_recycle_state));
            upArrow.setVisibility(GONE);
            findViewById(R.id.cm_text_small_black_up_label).setVisibility(GONE);
        }
    }
    public void setCurrentUserName(String name){
        nameText.setVisibility(VISIBLE);
        nameText.setText(name);

    }

    @Override
    public void onClick(View v) {
        // Toggles the language popup. It acts only while answering and once the signed-in user's
        // web view exists.
        if(v.getId() == R.id.cm_text_small_black_code_operator){
            if(getContent().get(loginId).webView !=null && state ==1){
                if(getCommonPopupWindow().isShowing())getCommonPopupWindow().dismiss();
                else {
                    getCommonPopupWindow().showAligned(codeOperator, 1,0,0,0);
                }
            }

        }
    }

    /**
     * {@link LauguageAdapter.OnClickerListener#onClick(String,String)}
     * @param code editor mode code
     * @param name editor mode display in Document
     */
    @Override
    public void onClick(String code, String name) {
        // The code is placed inside single quotes in the JavaScript call, so it must not contain a
        // quote character.
        languageText.setText(name);
        WebView webView = getContent().get(loginId).webView;
        if(webView!=null){
            webView.evaluateJavascript("window.classInApp.setEditorMode('"+code+"')",null);
        }

    }
    /**
     * One bridge per web view. It holds that editor's user id and the read positions used while
     * loadFinish replays pending data.
     */
    public class JsBridge{
        public WebView webView;
        public long userId;
        public OnCodeListener listener;
        /**
         * Read positions into the holder's pageUrls and pageNames lists. Both reset to 0 when a
         * list has been fully read.
         */
        public int antMoveIndex, paletteIndex;
        public String userNickname;
        public JsBridge(WebView webView,long userId,OnCodeListener listener,String nickname){
            this.webView = webView;
            this.userId = userId;
            this.antMoveIndex = 0;
            this.paletteIndex = 0;
            this.userNickname = nickname;
            setListener(listener);
        }

        public JsBridge(WebView webView, long userId, OnCodeListener onCodeListener, String nickname, String fileContent) {
            this.webView = webView;
            this.userId = userId;
            this.antMoveIndex = 0;
            this.paletteIndex = 0;
            this.userNickname = nickname;
            this.fileText = fileContent;
            setListener(onCodeListener);
        }
        /**
         * The default applies when the four-argument constructor is used.
         */
        public String fileText = "";
        @JavascriptInterface
        public String fileContent(){
            return fileText;
        }

        public void setListener(OnCodeListener listener){
            this.listener = listener;
        }
        @JavascriptInterface
        public void indexLoadFinish(){
            // JavascriptInterface calls arrive off the UI thread, so evaluateJavascript is posted
            // to the web view's thread.
            webView.post(new Runnable() {
                // Parses the language list reported by the editor page into languages
                private void addLanguages(String value){
                    Gson gson = new Gson();
                    JsonParser parser = new JsonParser();
                    // evaluateJavascript reports the JavaScript result as JSON. A string holding a
                    // JSON array therefore arrives quoted, as "\"[...]\"". The outer parse yields
                    // that string and the inner parse yields the array. Each call appends to
                    // languages.
                    for (JsonElement element : parser.parse(parser.parse(value).getAsJsonPrimitive().getAsString()).getAsJsonArray()) {
                        DocumentCoderView.CoderLanguage language = gson.fromJson(element, DocumentCoderView.CoderLanguage.class);
                        languages.add(language);
                        EOLogger.d(".document", language.toString());
                    }
                }

                @Override
                public void run() {
                    // The script is evaluated before window.classinCodeLangs is read. Both calls
                    // are queued in this order on the same web view.
                    webView.evaluateJavascript(editorScript,null);
                    webView.evaluateJavascript("window.classinCodeLangs", value -> addLanguages(value));
                }
            });
        }
        @JavascriptInterface
        public void loadFinish(){

            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Asks the page to build its app data, then replays the user's pending palette
                    // and bluepath entries, then sets the author name.
                    webLoaded = true;
                    webView.evaluateJavascript("window.classInApp.appDataGen()",null);
                    List<String> paletteList = getContent().get(userId).pageNames;
                    if(paletteList != null && paletteList.size()>0){
                        // One call per pending entry. With 3 pageNames, three onPalette calls read
                        // indexes 0, 1 and 2 through paletteData, and the third read clears the
                        // list. An empty or null list sends onClearPalette instead.
                        for (int i = 0; i <paletteList.size() ; i++) {
                            webView.evaluateJavascript("window.classInApp.onPalette(window.classInApp.paletteData())",null);
                        }
                    }
                    else webView.evaluateJavascript("window.classInApp.onClearPalette()",null);
                    List<String> antMoveList = getContent().get(userId).pageUrls;
                    if(antMoveList != null && antMoveList.size()>0){
                        for (int i = 0; i < antMoveList.size() ; i++) {
                            webView.evaluateJavascript("window.classInApp.onBluepath(window.classInApp.antMoveData())",null);
                        }
                    }
                    else webView.evaluateJavascript("window.classInApp.onClearAntCave()",null);
                    // quote turns the nickname into a JavaScript string literal, escaping any
                    // quotes it contains.
                    webView.evaluateJavascript("window.classInApp.setAuthor("+JSONObject.quote(nickname())+")",null);
                }
            });

        }
        @JavascriptInterface
        public void syncChangeNotify(boolean isSync){

        }
        @JavascriptInterface
        public void langChangeNotify(final String lang){
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Applies only outside review and only for the editor currently shown. It
                    // renames JavaScript to Javascript and Plain Text to Text, stores the name on
                    // the holder and shows it.
                    if(state != 2 && userId == currentUserId){
                        String displayName = lang;
                        if(lang.equals("JavaScript")){
                            displayName = "Javascript";
                        }else if(lang.equals("Plain Text")){
                            displayName = "Text";
                        }
                        PageHolder pageHolder = getContent().get(userId);
                        if(pageHolder != null){
                            pageHolder.contentType = displayName;
                        }
                        languageText.setText(displayName);
                    }

                }
            });
        }
        @JavascriptInterface
        public String paletteData(){
            // Returns the next pending palette entry. For a list of 2, calls return entry 0 and
            // then entry 1; the second call resets the index and clears the list, so a later
            // loadFinish sends onClearPalette.
            List<String> paletteList = getContent().get(userId).pageNames;
            String paletteData = paletteList.get(paletteIndex);
            if(++paletteIndex == paletteList.size()){
                paletteIndex = 0;
                paletteList.clear();
            }
            return paletteData;
        }
        @JavascriptInterface
        public String antMoveData(){
            // Same cursor rule as paletteData, applied to the holder's pageUrls.
            List<String> antMoveList = getContent().get(userId).pageUrls;
            String antMoveData = antMoveList.get(antMoveIndex);
            if(++antMoveIndex == antMoveList.size()){
                antMoveIndex = 0;
                antMoveList.clear();
            }
            return antMoveData;
        }
        @JavascriptInterface
        public String nickname(){
            return this.userNickname;
        }
        @JavascriptInterface
        public void onClearAntCave(){

        }
        @JavascriptInterface
        public void onClearPalette(){

        }
        @JavascriptInterface
        public void sendPalette(final String palette, final boolean isSync){
            webView.post(new Runnable() {
                @Override
                public void run() {
                        // A null payload is dropped. A null listener is replaced by a
                        // BlackBoardCodeListener before the data goes out with this bridge's user
                        // id.
                        if(palette == null)return;
                        if(listener == null)listener = new BlackBoardCodeListener();
                        listener.onSendPaletteData(palette,userId);
                }
            });

        }
        @JavascriptInterface
        public void sendBluepath(final String blueMove, final boolean isSync){
            webView.post(new Runnable() {
                @Override
                public void run() {
                        if(blueMove == null)return;
                        // Same handling as sendPalette, delivered through onSendAntMove.
                        if(listener == null)listener = new BlackBoardCodeListener();
                        listener.onSendAntMove(blueMove,userId);
                }
            });
        }
    }
    public interface OnCodeListener {
        /**
         * PT 蚁行信息
         */
        void onSendAntMove(String antmove, long antcaveId);

        /**
         * PT 画板信息
         */
        void onSendPaletteData(String palette, long paletteId);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // When touchEnabled is true, touches go to this layout's own onTouchEvent and never reach
        // the editors.
        return touchEnabled;
    }

    public void setTouch(boolean touchEnabled){
        this.touchEnabled = touchEnabled;
    }

    public void setOnCodeListener(OnCodeListener listener){
        this.codeListener = listener;
    }
    /**
     * Bridges keep the listener they were given when created, so setOnCodeListener after
     * ensureWebView does not reach existing editors. A missing listener becomes a cached no-op.
     */
    public OnCodeListener getOnCodeListener() {
        if (codeListener == null) {
            codeListener = new OnCodeListener() {
                @Override public void onSendAntMove(String antmove, long antcaveId) {

                }
                @Override public void onSendPaletteData(String palette, long paletteId) {

                }
            };
        }
        return codeListener;
    }

    @SuppressLint("UseSparseArrays")
    public HashMap<Long, PageHolder> getContent() {
        if(contents == null){
            contents = new HashMap<>();
        }
        return contents;
    }
    public boolean loaded;
    /**
     * Set on the UI thread when any editor page reports loadFinish.
     */
    public boolean webLoaded = false;
    /**
     * Filled asynchronously by indexLoadFinish and shown by the language popup.
     */
    public List<DocumentCoderView.CoderLanguage> languages;
}
