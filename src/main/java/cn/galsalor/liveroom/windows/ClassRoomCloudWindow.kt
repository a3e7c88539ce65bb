/*
 * Shows the classroom cloud-disk browser as a popup that hosts a web view and three resource tabs:
 * my cloud, course and library. The constructor builds the views, picks which tabs are visible and
 * loads the first page. After that, tab changes and refresh both go through loadResourceTab. Pages
 * from the static host call back through JsBridge, which runs on a non-UI thread and posts UI work
 * to the web view. JsBridge hands file-open requests to ClassRoomCloudOperatorListener, and
 * userInfo answers only while the current page is on the static host's origin.
 */
package cn.galsalor.liveroom.windows

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import cn.galsalor.classin.contextholder.EOContextHolder
import cn.galsalor.classin.logger.EOLogger
import cn.galsalor.common.util.MD5
import cn.galsalor.common.util.NetworkTime
import cn.galsalor.common.util.PhoneNumberUtil
import cn.galsalor.common.util.StringUtil
import cn.galsalor.component.basic.common.EOWebView
import cn.galsalor.control.ControlFactory
import cn.galsalor.entity.LaunchMode
import cn.galsalor.liveroom.R
import cn.galsalor.protocol.liveroom.RoomIdentity
import cn.galsalor.utils.AccountUtils
import cn.galsalor.utils.AppUtils
import app.evaluate.buildWebViewConfig
import app.live.view.AnchorPopupWindow
import java.util.Locale

/**
 * Popup whose requested size is applied to the inner root layout, while the popup itself wraps its
 * content.
 */
open class ClassRoomCloudWindow : AnchorPopupWindow {
    private var context:Context?=null
    private var currentUrl: String? = null
    /**
     * Written by the web client on the UI thread and read by JsBridge.userInfo on the JavaScript
     * bridge thread, so it is volatile to make each new page URL visible there.
     */
    @Volatile
    private var pageUrl: String? = null
    /**
     * Lets selectMyCloudOnce act only the first time; setting it true beforehand stops the
     * automatic switch to my cloud.
     */
    private var switchedToCourse = false
    private lateinit var myCloudButton: RadioButton
    private lateinit var radioGroup: RadioGroup
    private lateinit var returnButton: ImageView
    private lateinit var courseButton: RadioButton
    private lateinit var diuCloudButton: RadioButton

    /**
     * Requested starting tab, where "AuthorizedResources" or empty means course, "MyCloudDisk"
     * means my cloud and "Library" means library.
     */
    private var resourceType:String=""

    private lateinit var webView: EOWebView


    private var operatorListener: ClassRoomCloudOperatorListener? = null
    private var identify: Byte =0

    private var sid = 0L

    /**
     * Appended to the course tab URL; it is forced to 0 when lessonType is 2 or 6.
     */
    private var lessonId = 0L

    constructor(
        context: Context,
        width: Int,
        height: Int,
        lessonId: Long,
        lessonType: Int,
        identify: Byte,
        operatorListener: ClassRoomCloudOperatorListener?,
        resourceType: String,
        sid:Long,
        showTabs:Boolean
    ) {
        // The layout is inflated without a parent, so the width and height passed in are set by
        // hand on root_layout further down.
        val contextRoot: View =
            LayoutInflater.from(context).inflate(R.layout.class_room_cloud_window, null)
        contentView = contextRoot
        this.operatorListener = operatorListener
        this.context = context
        this.resourceType = resourceType
        this.identify = identify
        this.sid = sid
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setFocusable(false)
        setOutsideTouchable(false)
        val background = ColorDrawable(Color.TRANSPARENT)
        setBackgroundDrawable(background)
        val layout: LinearLayout = contextRoot.findViewById<View>(R.id.root_layout) as LinearLayout
        val layout_params: ViewGroup.LayoutParams = layout.getLayoutParams()
        layout_params.width = width
        layout_params.height = height
        layout.setLayoutParams(layout_params)
        contextRoot.findViewById<View>(R.id.iv_close_window)!!
            .setOnClickListener { view: View -> onCloseClick(view) }
        val ivRefresh = contextRoot.findViewById<ImageView>(R.id.iv_refresh_window)!!
        // Refresh reloads whichever tab is checked, which also hides the return button again.
        ivRefresh.setOnClickListener {
            loadResourceTab(radioGroup.checkedRadioButtonId)
        }
        returnButton = contextRoot.findViewById<ImageView>(R.id.tv_return)!!
        returnButton.setOnClickListener { view: View -> this.onReturnClick(view) }
        radioGroup = contextRoot.findViewById<RadioGroup>(R.id.rg_data)!!
        // Attached before any tab is checked, so the setChecked calls below also run
        // loadResourceTab; webView must therefore be created before them.
        radioGroup.setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
            this.onRadioChecked(
                group,
                checkedId
            )
        }
        myCloudButton = contextRoot.findViewById<RadioButton>(R.id.rb_my_cloud)!!
        courseButton = contextRoot.findViewById<RadioButton>(R.id.rb_cloud_course)!!
        diuCloudButton = contextRoot.findViewById<RadioButton>(R.id.rb_diu_cloud)!!
        this.lessonId = if (lessonType == 2 || lessonType == 6) 0 else lessonId
        // Course and library tabs are shown only for identify 3 or 4, or when showTabs is set;
        // otherwise only my cloud is visible.
        if(identify.toInt() ==3 || identify.toInt() ==4||showTabs){
            courseButton.visibility = View.VISIBLE
            diuCloudButton.visibility = View.VISIBLE
            courseButton.background = context.getDrawable(R.drawable.list_item_selector_window)
            courseButton.setTextColor(context.resources.getColor(R.color.window_in_text_color))
            courseButton.text = context.getString(R.string.mach_info_resource)
        }
       // Meeting mode relabels the course tab and hides the library tab, overriding the setup just
       // above.
       if (AppUtils.isMeeting()){
           courseButton.text = context.getString(R.string.diu_resource)
           diuCloudButton.visibility = View.GONE
       }
        diuCloudButton.background = context.getDrawable(R.drawable.list_item_selector_window)
        diuCloudButton.setTextColor(context.resources.getColor(R.color.window_in_text_color))
        myCloudButton.background = context.getDrawable(R.drawable.list_item_selector_window)
        myCloudButton.setTextColor(context.resources.getColor(R.color.window_in_text_color))
        // The web view fills ll_web_contain.
        webView = EOWebView(context.applicationContext).apply {
            contextRoot.findViewById<LinearLayout>(R.id.ll_web_contain)!!.addView(
                this,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        // One bridge object is registered under two JavaScript names, so pages calling either
        // nativeBridge or widget reach the same methods.
        val bridge = JsBridge()
        webView.addJavascriptInterface(
            bridge,
            "nativeBridge"
        )
        webView.addJavascriptInterface(
             bridge,
            "widget"
        )
        // Picks the first tab from resourceType, for example "Library" checks the library tab and
        // loads the page with schoolName=public. A resourceType outside the three known values
        // checks nothing and loads nothing when the extra tabs are shown.
        if (identify.toInt() == 3 || identify.toInt() ==4||showTabs) {
            if (resourceType ==  "AuthorizedResources"||resourceType == ""){
                courseButton.setChecked(true)
                webView.loadUrl("${staticHost}client/clouddisk/index_room_m.html?lessonId=${this.lessonId}")
            }else if (resourceType ==  "MyCloudDisk"){
                myCloudButton.setChecked(true)
                webView.loadUrl("${staticHost}client/clouddisk/index_room_m.html")
            }else if (resourceType ==   "Library"){
                diuCloudButton.setChecked(true)
                webView.loadUrl("${staticHost}client/clouddisk/index_room_m.html?schoolName=public")
            }
        } else {
            myCloudButton.setChecked(true)
            webView.loadUrl("${staticHost}client/clouddisk/index_room_m.html")
        }
        // SDK launch mode hides the library tab regardless of identity or showTabs.
        if (ControlFactory.launchMode === LaunchMode.MODE_SDK) {
            this.diuCloudButton.visibility = View.GONE
        }
        webView.setWebViewClient(object : WebViewClient() {
            // Blocks every navigation whose scheme, host or port differs from staticHost, and
            // blocks everything when staticHost is null. Same-origin URLs are loaded into the
            // view.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val base = Uri.parse(staticHost ?: return true)
                val target = Uri.parse(url)
                if (base.host == null || !base.scheme.equals(target.scheme, ignoreCase = true) ||
                    !base.host.equals(target.host, ignoreCase = true) || base.port != target.port) {
                    return true
                }
                view.loadUrl(url)
                return false
            }

            // Both start and finish record the URL, so pageUrl follows redirects and in-page
            // navigations that userInfo later checks.
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                pageUrl = url
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                pageUrl = url
            }
        })
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * True only when the loaded page has the same scheme, host and port as staticHost, compared
     * case-insensitively for scheme and host. It is false if either URL is still null.
     */
    private fun isStaticHostPage(): Boolean {
        val url = pageUrl ?: return false
        val host = staticHost ?: return false
        val base = Uri.parse(host)
        val page = Uri.parse(url)
        return base.host != null && base.scheme.equals(page.scheme, ignoreCase = true) &&
            base.host.equals(page.host, ignoreCase = true) && base.port == page.port
    }

    private fun onRadioChecked(group: RadioGroup, checkedId: Int) {
        loadResourceTab(checkedId)
    }

    /**
     * Asks the page to step back inside its own folder navigation rather than going back in web
     * view history.
     */
    private fun onReturnClick(view: View) {
        webView.evaluateJavascript("window.back()",null)
    }

    /**
     * Closes the page's loading indicator before dismissing, so no indicator is left running in
     * the page.
     */
    fun closeWindow() {
        webView.evaluateJavascript("window.MINT.Indicator.close()",null);
        dismiss()
    }

    /**
     * Greys all three tab labels, turns the checked one white, and loads staticHost plus the tab's
     * path. For example, the course tab with lessonId 1234 loads
     * ".../client/clouddisk/index_room_m.html?lessonId=1234". An unknown id loads the my-cloud
     * page with no label highlighted. Every branch sets a non-empty url, so a page is always
     * loaded, and the return button is hidden until the page calls goNext.
     */
    fun loadResourceTab(checkedID: Int){
        context?.apply {
            var url: String? = null
            myCloudButton.setTextColor(this.getColor(R.color._ccc))
            courseButton.setTextColor(this.getColor(R.color._ccc))
            diuCloudButton.setTextColor(this.getColor(R.color._ccc))
            if (checkedID == R.id.rb_my_cloud) {
                url = "client/clouddisk/index_room_m.html"
                myCloudButton.setTextColor(getColor(R.color.white))
            } else if (checkedID == R.id.rb_cloud_course) {
                url = "client/clouddisk/index_room_m.html" + "?lessonId=" + lessonId
                courseButton.setTextColor(getColor(R.color.white))
            } else if (checkedID == R.id.rb_diu_cloud) {
                url = "client/clouddisk/index_room_m.html" + "?schoolName=public"
                diuCloudButton.setTextColor(getColor(R.color.white))
            } else {
                url = "client/clouddisk/index_room_m.html"
            }
            returnButton.visibility = View.INVISIBLE
            contentView.findViewById<View>(R.id.tv_return_label)!!.visibility = View.INVISIBLE
            if (!StringUtil.isEmpty(url)) {
                currentUrl = staticHost + url
                webView.loadUrl(currentUrl!!)
            }
        }
    }

    /**
     * 供网页 JS 调用的原生接口
     */
    @SuppressLint("SetJavaScriptEnabled")
    inner class JsBridge {

        /**
         * 仅选择一次[我的网盘]
         * 若设置默认选择[我的网盘]，则需预先置[switchedToCourse]为true
         */
        private fun selectMyCloudOnce() {
            // Checking myCloudButton also fires the group's change listener, which loads the tab
            // as well.
            if (!switchedToCourse) {
                switchedToCourse = true
                myCloudButton.isChecked = true
                loadResourceTab(radioGroup.checkedRadioButtonId)
            }
        }

        @JavascriptInterface
        fun lessonInfo(): String {
            val json =
                String.format(
                    Locale.CHINA,
                    "{\"identity\":\"%s\",\"sid\":\"%s\"}",
                    if (identify == RoomIdentity.LECTURER.value) 1.toByte() else 2.toByte(),
                    sid
                )
            EOLogger.d("WebView-->$json")
            return json
        }

        @JavascriptInterface
        fun userInfo(): String? {
            if (!isStaticHostPage()) {
                return null
            }
            // The timestamp comes from network time rather than the device clock, and the same
            // value goes into both safeKey and timeStamp so the two match.
            val nowTime: Int = NetworkTime.getInstance().getIntCurrentNetworkTime()
            val uid = AccountUtils.getCurrentLoginId()
            // safeKey is the MD5 of the timestamp, the uid and a fixed suffix, joined in that
            // order.
            val safeKey = MD5.md5("$nowTime${uid}<SAFE_KEY_SALT>")
            var json: String? = null
            ControlFactory.mUserController?.let {
                val baseUserInfo = it.getUserGeneralInfo(uid)
                baseUserInfo?.let { info ->
                    val unEscapeNickName =
                        if (TextUtils.isEmpty(info.nickName))
                            // The nickname falls back first to the login mobile with its middle
                            // digits masked, then to "UID:" plus the uid.
                            if (TextUtils.isEmpty(info.loginMobile))
                                "UID:${info.uid}"
                            else PhoneNumberUtil.hideFourthMiddle(info.loginMobile)
                        else info.nickName!!
                    // Backslashes are escaped before quotes so that the quote escapes are not
                    // doubled. For example, a"b\ becomes a\"b\\, which keeps the hand-built JSON
                    // string valid.
                    val nickName = unEscapeNickName.replace("\\", "\\\\").replace("\"", "\\\"")
                    json = String.format(
                        Locale.CHINA,
                        "{\"id\":\"%s\",\"nickname\":\"%s\",\"phone\":\"%s\",\"safeKey\":\"%s\",\"timeStamp\":\"%s\"}",
                        uid, nickName, info.loginMobile, safeKey, nowTime
                    )
                }
            }
            return json
        }

        @JavascriptInterface
        fun goNext() {
            // Called by the page when it enters a subfolder; the call is posted because bridge
            // calls arrive off the UI thread.
            webView.post(Runnable { returnButton.visibility = View.VISIBLE; contentView.findViewById<View>(R.id.tv_return_label)!!.visibility = View.VISIBLE })
        }

        @JavascriptInterface
        fun getIsRoot() {
            // Called by the page at its root level to hide the return controls again.
            webView.post(Runnable { returnButton.visibility = View.INVISIBLE; contentView.findViewById<View>(R.id.tv_return_label)!!.visibility = View.INVISIBLE })
        }

        @JavascriptInterface
        fun clientInfo() :String?{
            val json = buildWebViewConfig()
            return json
        }

        @JavascriptInterface
        fun getUrl(fileId: String, path: String) {
            // path is relative and is prefixed with staticHost before it reaches the listener.
            operatorListener?.onOpenPicture(fileId, staticHost + path)
        }

        @JavascriptInterface
        fun getH5PptId(
            fileId: String,
            fileName: String,
            width: Int,
            height: Int,
            pageNumber: Int,
            byClick: Boolean,
            pptType: String
        ) {
            operatorListener?.let {
                // "i8" files go to the V8 viewer with byClick. Every other type goes to the H5
                // viewer with an empty fileUrl, since only the file id is known here.
                if (pptType == "i8") {
                    it.onOpenV8PPT(fileId, fileName, width, height, pageNumber, byClick)
                } else {
                    it.onH5OpenPpt(fileId, fileName, width, height, pageNumber, "")
                }
            }
        }

        @JavascriptInterface
        fun getPptId(str: String?, str2: String?, i: Int, i2: Int, str3: String?, i3: Int, z: Boolean) {}
        @JavascriptInterface
        fun getH5PptFile(fileId: String?, fileName: String?, fileUrl: String?, width: Int, height: Int, pageNumber: Int, str5: String?) {
            operatorListener?.onH5OpenPpt(fileId, fileName, width, height, pageNumber, fileUrl)
        }

        @JavascriptInterface
        fun getTextFile(fileId: String?, fileName: String?, fileUrl: String?) {
            operatorListener?.onOpenText(fileId, fileName, fileUrl)
        }
        @JavascriptInterface
        fun getTextFile(fileId: String?, fileName: String?, fileUrl: String?, str4: String?) {
            operatorListener?.onOpenText(fileId, fileName, fileUrl)
        }

        @JavascriptInterface
        fun getH5Excel(fileId: String?, fileName: String?, fileUrl: String?) {
            operatorListener?.onOpenExcel(fileId, fileName, fileUrl)
        }
        @JavascriptInterface
        fun getPdfFile(fileId: String?, fileName: String?, pdfUrl: String?) {
            // The three-argument form opens a PDF, whereas the overload below that takes an int
            // array opens a document viewer instead.
            operatorListener?.onH5OpenPdf(fileId, fileName, pdfUrl)
        }

        @JavascriptInterface
        fun getPdfFile(fileId: String?, fileName: String?, pdfUrl: String?, iArr: IntArray?) {
            operatorListener?.onOpenDoc(fileId, fileName, pdfUrl)
        }

        @JavascriptInterface
        fun getVideoFile(fileId: String?, fileName: String?, path: String?, duration: String?, resolution: String?) {
            operatorListener?.onH5OpenVideo(fileId, fileName, path, duration, resolution)
        }

        @JavascriptInterface
        fun getAudioFile(
            fileId: String?,
            fileName: String?,
            path: String?,
            duration: String?,
            resolution: String?
        ) {
            operatorListener?.onOpenAudioFile(fileId, fileName, path, duration, resolution)
        }

        @JavascriptInterface
        fun getThirdPartyFile(
            fileId: String?,
            fileName: String?,
            path: String?,
            fileSrc: String?,
            resolution: String?
        ) {
            operatorListener?.onOpenThirdPartyFile(fileId, fileName, path, fileSrc, resolution)
        }

        @JavascriptInterface
        fun openImgViewer(imageData: String?) {
            operatorListener?.onOpenImage(imageData)
        }

        @JavascriptInterface
        fun openEdurl(fileId: String?, fileName: String?, fileContent: String?) {
            operatorListener?.onOpenEdu(fileId, fileName, fileContent)
        }

        @JavascriptInterface
        fun openEdvFile(fileId: String?, fileName: String?, fileContent: String?) {
            operatorListener?.onOpenEdv(fileId, fileName, fileContent)
        }

        @JavascriptInterface
        fun getEdbUrl(fileId: String?, fileUrl: String?) {
            EOLogger.d("edbUrl$fileUrl")
            operatorListener?.onOpenEdb(fileId, fileUrl)
        }

        @JavascriptInterface
        fun getEdbInfo(edbInfoJson: String?) {
            operatorListener?.onOpenEdb(edbInfoJson)
        }

        @JavascriptInterface
        fun getEdtUrl(fileUrl: String?) {
            EOLogger.d("edtUrl:$fileUrl")
            operatorListener?.onOpenEdt(fileUrl)
        }

        @JavascriptInterface
        fun folderListIsEmpty() {
            // Posted to the UI thread; when the page reports an empty folder list, the view moves
            // once to my cloud.
            webView.post(Runnable { selectMyCloudOnce() })
        }

        @JavascriptInterface
        fun closeCloudView() {
            operatorListener?.onCloseCloudWindow()
        }
    }

    interface ClassRoomCloudOperatorListener {
        fun onCloseCloudWindow()
        fun onH5OpenPdf(fileId: String?, fileName: String?, pdfUrl: String?)
        fun onH5OpenPpt(fileId: String?, fileName: String?, width: Int, height: Int, pageNumber: Int, fileUrl: String?)
        fun onH5OpenVideo(fileId: String?, fileName: String?, path: String?, duration: String?, resolution: String?)
        fun onOpenAudioFile(fileId: String?, fileName: String?, path: String?, duration: String?, resolution: String?)
        fun onOpenDoc(fileId: String?, fileName: String?, pdfUrl: String?)
        fun onOpenEdb(edbInfoJson: String?)
        fun onOpenEdb(fileId: String?, fileUrl: String?)
        fun onOpenEdt(fileUrl: String?)
        fun onOpenEdu(fileId: String?, fileName: String?, fileContent: String?)
        fun onOpenEdv(fileId: String?, fileName: String?, fileContent: String?)
        fun onOpenExcel(fileId: String?, fileName: String?, fileUrl: String?)
        fun onOpenImage(imageData: String?)
        fun onOpenPicture(fileId: String?, url: String?)
        fun onOpenText(fileId: String?, fileName: String?, fileUrl: String?)
        fun onOpenThirdPartyFile(fileId: String?, fileName: String?, path: String?, fileSrc: String?, resolution: String?)
        fun onOpenV8PPT(fileId: String?, fileName: String?, width: Int, height: Int, pageNumber: Int, byClick: Boolean)
    }

    companion object {
        /**
         * Read once when the class loads and shared by every window. It may be null, which the URL
         * checks treat as "no allowed origin".
         */
        private val staticHost = EOContextHolder.getStaticHost()
    }
}
