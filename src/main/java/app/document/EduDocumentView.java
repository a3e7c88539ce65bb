/*
 * Shows a web page in a draggable classroom document window. onContentReady wires the window
 * controls, onChildClick configures the EEOWebView and its link and title handling, and setUrl
 * builds the page address from room values and loads it. setUrl uses webView, so onChildClick must
 * run first. The sid, course, lesson, login and nickname setters only take effect if called before
 * setUrl. Touch interception depends on hasPermissions and, without it, on the edu flags.
 */
package app.document;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.common.wrapper.EOPref;
import cn.galsalor.component.basic.common.EEOWebView;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.entity.molepalettes.WidgetStudentAnswer;
import cn.galsalor.protocol.liveroom.RoomIdentity;

public class EduDocumentView extends BaseDocumentView {
    /**
     * Widget entry last passed to setUrl; supplies the title and flags read when loading, titling
     * and intercepting touches.
     */
    public WidgetStudentAnswer.EOEdu edu;
    public long sid;
    public long courseId;
    public long lessonId;
    public long loginId;
    public String nickName;
    public EEOWebView webView;

    public EduDocumentView(Context context) {
        super(context);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.class_room_document_edu, parent);
    }

    @Override
    public void onDestroyContent() {
        removeAllViews();
    }


    public WidgetStudentAnswer.EOEdu getEdu() {
        return this.edu;
    }


    public void setSid(long sid) {
        this.sid = sid;
    }


    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public void setLoginId(long loginId) {
        this.loginId = loginId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public void setPermissions(boolean hasPermissions) {
        super.setPermissions(hasPermissions);
        // Passes the hasPermissions field as it stands after the base call, not the argument, so
        // dragging follows the stored permission.
        this.setTouchMove(this.hasPermissions);
    }

    @Override
    public void onContentReady(View content) {
        // Adds the drag layer and binds the area below as the maximised view; the returned view
        // and its self chain act as click listeners for delete, minimise and cut, and touch moving
        // follows the current permission.
        BaseDocumentView documentView = this.addDragLayer().bindMaximumView(content.findViewById(R.id.class_room_document_below_layout), true);
        content.findViewById(R.id.cm_document_little_delete_iv).setOnClickListener(documentView);
        content.findViewById(R.id.document_minimize).setOnClickListener(documentView.self);
        documentView.self.self.setOnClickTarget(content.findViewById(R.id.cm_document_cut_iv)).setTouchMove(hasPermissions);
        setFullScreenScaleView(content.findViewById(R.id.cm_document_scale_iv));
    }

    @Override
    public void onChildClick(View v) {
        webView = v.findViewById(R.id.eo_web_view);
        // Page scripts, DOM storage and autoplay without a tap are turned on before setUrl loads
        // any address.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Title rules: with both titles set, e.g. page "Quiz" and widget "Unit 3", the
                // header shows "Quiz[Unit 3]"; a set widget title alone is shown as is; a null
                // widget title becomes the page title plus getTitleStr() in brackets, and an empty
                // one becomes the page title.
                if (edu != null) {
                    String title = edu.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        if (!TextUtils.isEmpty(view.getTitle())) {
                            title = view.getTitle() + "[" + title + "]";
                        }
                    } else {
                        if (!TextUtils.isEmpty(view.getTitle()))
                            if (null == title)
                                title = view.getTitle() + "[" + getTitleStr() + "]";
                            else if (title.equals(""))
                                title = view.getTitle();
                    }

                    if(getDocumentTitle()!=null){
                        getDocumentTitle().setText(title);
                    }
                }
                EOLogger.d(".document","Edu-Html-title======"+view.getTitle());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null URL returns false, leaving the WebView to handle it.
                if (url == null) return false;
                try {
                    // 非 http(s) 链接交给系统处理
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        // Non-web schemes go to the system as a browsable VIEW intent with
                        // component and selector cleared; any failure here, such as no app for the
                        // scheme, is swallowed, and returning true still stops the WebView from
                        // loading it.
                        context.startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return true;
                }
                // Web links load in this same WebView rather than leaving the window.
                view.loadUrl(url);
                return true;
            }
        });

        webView.setOnTouchListener(new FocusTouchListener(this));
        // Paging controls and page info are hidden for web content.
        documentContent.findViewById(R.id.cm_document_default_top_or_down_rl).setVisibility(View.GONE);
        documentContent.findViewById(R.id.rl_page_info).setVisibility(View.GONE);
    }


    private String getIdentityStr() {
        int identity = getIdentity();
        // 3: 老师, 4: 助教, 1: 学生
        if (identity == 3) {
            return "teacher";
        }
        if (identity == 4) {
            return "assistant";
        } else if (identity == 1) {
            return "student";
        }
        // 旁听 默认返回观众的
        return "auditor";
    }

    private String getCurrentLanguage() {
        String currentLanguage = EOPref.getKeySetLanguage();
        // Maps the stored language setting to the page's lang tag; "zh" and any unrecognised value
        // both give zh-CN.
        if (currentLanguage.equals("en")) {
            return "en";
        } else if (currentLanguage.equals("zh-hant")) {
            return "zh-TW";
        } else if (currentLanguage.equals("zh")) {
            return "zh-CN";
        }
        return "zh-CN";
    }

    public void setUrl(WidgetStudentAnswer.EOEdu url) {
        this.edu = url;
        // Parameters are appended in a fixed order: schoolId, courseId and classId from sid,
        // courseId and lessonId; then uid, nickname and identity only when the widget's matching
        // flag is set; then lang, deviceType and initiatorUid. A null nickName is sent as the text
        // "null" by String.valueOf.
        Uri.Builder builder = Uri.parse(url.getUrl()).buildUpon();
        builder.appendQueryParameter("schoolId", String.valueOf(sid))
                .appendQueryParameter("courseId", String.valueOf(courseId))
                .appendQueryParameter("classId", String.valueOf(lessonId));
        if (url.isUid()) builder.appendQueryParameter("uid", String.valueOf(loginId));
        if (url.isNickname()) builder.appendQueryParameter("nickname", String.valueOf(nickName));
        if (url.isIdentity()) builder.appendQueryParameter("identity", getIdentityStr());
        builder.appendQueryParameter("lang", getCurrentLanguage());
        builder.appendQueryParameter("deviceType", "Android");
        builder.appendQueryParameter("initiatorUid", String.valueOf(getOpenUid()));
        String url2 = builder.toString();
        EOLogger.i("document", "edu->" + url2);
        // webView is assigned in onChildClick, which has to run before this call.
        webView.loadUrl(url2);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 按下时在尺寸类型 18 或 17 下将文档置于顶层
        if (ev.getAction() == MotionEvent.ACTION_DOWN && hasPermissions)
            if (getDocumentSizeType() == 18 || getDocumentSizeType() == 17)
                getDocumentViewListener().onDocumentChangeZ(self);
        // With permission the result is false, so the page gets the touch; without it, touches are
        // intercepted when the widget has classin_authority set or the user is an auditor, keeping
        // them from the page.
        boolean ret = false;
        if (hasPermissions)
            ret = !hasPermissions;
        else {
            if (edu.isClassin_authority() || getIdentity() == RoomIdentity.AUDITOR.getValue()) {
                ret = true;
            }
        }
        return ret;
    }
}
