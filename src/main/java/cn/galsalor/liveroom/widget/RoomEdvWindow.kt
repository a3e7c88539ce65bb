/*
 * Hosts a teaching-tool web page in a window that can be dragged and resized, with a title bar and
 * a remove button. The init block inflates the layout into this frame, sets up the move helper
 * (minimum size, cross-border moves, and a scale read live from ClassRoomActivity.roomScale),
 * shows fileName as the title and configures the WebView. The caller then calls loadUrlWithIds to
 * load eoEdu.url with class query parameters. When a page finishes loading, the title is rebuilt
 * from the page title and eoEdu.title. The remove button reports fileId to removeListener and then
 * destroys the WebView, so later loadUrlWithIds calls do nothing.
 */
package cn.galsalor.liveroom.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import cn.galsalor.common.wrapper.EOPref
import cn.galsalor.component.basic.common.EEOWebView
import cn.galsalor.liveroom.ClassRoomActivity
import cn.galsalor.liveroom.R
import cn.galsalor.liveroom.entity.molepalettes.WidgetStudentAnswer
import com.galsalor.eoviewmovehelper.EoDefaultViewMoveListener
import com.galsalor.eoviewmovehelper.EoViewMoveHelperView
import com.galsalor.eoviewmovehelper.IGestureScale

@SuppressLint("ViewConstructor")
class RoomEdvWindow(
        val ctx: Context,
        val fileId: String,
        val fileName: String,
        val eoEdu: WidgetStudentAnswer.EOEdu,
        val removeListener: (fileId: String)->Unit,
        val minWidth: Int,
        val minHeight: Int): FrameLayout(ctx),View.OnClickListener
{
    // These views are looked up once in init; webView is set to null when the window is removed.
    private var webView:EEOWebView? = null
    private var titleView:TextView? = null
    private var removeButton:ImageButton? = null
    private var moveHelper:EoViewMoveHelperView? = null
    // This is lazy so one instance is created on first use in init, and onClick can unregister
    // that same instance.
    private val defaultMoveListener by lazy {
        EoDefaultViewMoveListener().apply { initTemporaryView(ctx) }
    }
    init
    {
        // The layout is inflated into this frame, so the findViewById calls below search its
        // children.
        LayoutInflater.from(ctx).inflate(R.layout.room_window_edv,this)
        webView = findViewById(R.id.room_edv_web_wv)
        titleView = findViewById(R.id.room_edv_title_name_tv)
        removeButton = findViewById(R.id.room_edv_title_remove_ib)
        moveHelper = findViewById(R.id.room_edv_move_helper)

        moveHelper?.run {
            viewMinimumWidth = minWidth
            viewMinimumHeight = minHeight

            addEoViewMoveListener(defaultMoveListener)
            topMargin = 0F
            supportCrossBorder = true
            // GestureScale reads ClassRoomActivity.roomScale on every call, so later room scale
            // changes apply without reconfiguring the helper.
            mGestureScale = GestureScale()
        }


        removeButton?.setOnClickListener(this)
        titleView?.text = fileName
        initWebView()
    }

    private class GestureScale:IGestureScale
    {
        override fun getGestureScale(): Float {
            return ClassRoomActivity.roomScale
        }
    }

    // Maps the in-app language setting to the lang parameter: "zh-hant" gives "zh-TW", "zh" gives
    // "zh-CN", "en" gives "en", and anything else, including unset, gives "zh-CN".
    private fun currentLanguage():String
    {
        //语言相关, 应用内自定义语言， 而不是系统语言
        var localLanguage = EOPref.getKeySetLanguage()
        when (localLanguage) {
            "en" -> localLanguage = "en"
            "zh-hant" -> localLanguage = "zh-TW"
            "zh" -> localLanguage = "zh-CN"
            else -> localLanguage = "zh-CN"
        }
        return localLanguage
    }

    /**
     * 配置WebView,启用JS脚本,DomStorage,并拦截URL加载
     */
    @SuppressLint("SetJavaScriptEnabled","ClickableViewAccessibility")
    fun initWebView()
    {
        webView?.apply {
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                mediaPlaybackRequiresUserGesture = false
                // This resolves to the WebView's setOnTouchListener, since WebSettings has none.
                // Returning false leaves touches to the WebView's own handling.
                setOnTouchListener { _, _ -> false }
            }

            //设置Web视图

            webViewClient = object : WebViewClient()
            {
                // Overrides the fileName shown in init. With eoEdu.title "Quiz" and page title
                // "Map" the result is "Map[Quiz]". A null eoEdu.title with fileName "a.edv" gives
                // "Map[a.edv]". An empty eoEdu.title gives "Map". If the page title is empty,
                // eoEdu.title is shown unchanged, even when it is null.
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    var title = eoEdu.title
                    //edv未设置标题时，使用教具名称+教具标题
                    if(!TextUtils.isEmpty(title)) {
                        if(!TextUtils.isEmpty(view.title))
                            title = view.title+"["+title+"]"
                    }else  {
                        if(!TextUtils.isEmpty(view.title)) {
                            title = if(title==null) view.title+"["+fileName+"]"
                            else
                            {
                                if(title=="") view.title
                                else title
                            }
                        }
                    }
                    titleView?.text = title

                }

                // Every URL is consumed. A URL that is not http(s) goes to another app through
                // ACTION_VIEW, and any exception, such as no app to handle it, is swallowed. An
                // http(s) URL is reloaded in this same WebView.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean
                {
                    try {
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            //非http(s)链接交给系统应用打开,失败时忽略
                            val intent = Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url))
                            ctx.startActivity(intent)
                            return true
                        }
                    }catch (e:Exception)
                    {
                        return true
                    }
                    view.loadUrl(url)
                    return true
                }
            }
        }
    }

    /**
     * 携带课堂参数加载教具地址
     */
    fun loadUrlWithIds(schoolId:Long,
                               courseId:Long,
                               classId:Long,
                               uid:Long)
    {
        val builder = Uri.parse(eoEdu.url)
                .buildUpon()
                .appendQueryParameter("schoolId",schoolId.toString())
                .appendQueryParameter("courseId",courseId.toString())
                .appendQueryParameter("classId",classId.toString())
                .appendQueryParameter("uid",uid.toString())
                .appendQueryParameter("deviceType","Android")
                .appendQueryParameter("lang", currentLanguage())
        webView?.loadUrl(builder.toString())
    }


    // The owner is notified with fileId first. Then the move listener is detached, the page is
    // replaced by an empty document, and history is cleared before destroy(). Nulling the field
    // turns later WebView calls into no-ops.
    override fun onClick(v: View?) {
        if(v?.id == R.id.room_edv_title_remove_ib)
        {
            removeListener(fileId)
            moveHelper?.removeEoViewMoveListener(defaultMoveListener)
            webView?.loadDataWithBaseURL(null,"","text/html","utf-8",null)
            webView?.clearHistory()
            webView?.destroy()
            webView = null
            removeAllViews()
        }
    }
}
