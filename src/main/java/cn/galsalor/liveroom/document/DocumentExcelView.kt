/*
 * Shows an Excel file inside a draggable document window through a WebView that loads a hosted
 * page, and passes status strings between native code and that page over a JavaScript bridge.
 * onChildClick finds the WebView and registers the bridge. Until then webView is null, and setting
 * fileUrl, syncing or destroying does nothing. setStatusMsg pushes native status to the page only
 * after the page reports it has loaded, and the page's own status goes to the document listener.
 * onDestroyContent blanks and destroys the WebView and clears the field.
 */
package cn.galsalor.liveroom.document

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.RelativeLayout
import app.document.DocumentLayout
import cn.galsalor.classin.contextholder.EOContextHolder
import cn.galsalor.common.util.ScreenUtil
import cn.galsalor.component.basic.common.EOWebView
import cn.galsalor.liveroom.R
import cn.galsalor.logger.LoggerFactory
import org.json.JSONObject

class DocumentExcelView(context: Context) : DocumentLayout(context) {

    /** 文件的url */
    var fileUrl = ""
        set(value) {
            field = value
            // Uri.encode escapes the file url so its own query characters stay inside the excelUrl
            // parameter.
            webView?.loadUrl(EOContextHolder.getStaticHost() + pagePath + Uri.encode(field))
        }

    private var statusMsg = ""
    /**
     * Writing through this accessor stores the status without sending it to the page, unlike
     * setStatusMsg.
     */
    var mStatusMsg:String
        get() = statusMsg
        set(value){
            statusMsg = value
        }

    private val baseWidth = 300

    private val logger = LoggerFactory.getLogger(DocumentLayout::class.java)

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.class_room_document_excel, container)
    }

    var webView: EOWebView? = null

    override fun onChildClick(child: View) {
        webView = child.findViewById<EOWebView>(R.id.class_room_document_excel_wv)
        child.findViewById<RelativeLayout>(R.id.rl_page_info)!!.visibility = View.GONE
        child.findViewById<RelativeLayout>(R.id.cm_document_default_top_or_down_rl)!!.visibility = View.GONE
        webView?.scrollBarStyle = View.SCROLLBARS_INSIDE_INSET
        webView?.setVerticalScrollbarOverlay(true)
        webView?.setHorizontalScrollbarOverlay(true)
        webView?.addJavascriptInterface(EoExcelToJs(), "nativeBridge")
        webView?.requestLayout()
    }

    fun updateMinimumSize(screenRadioX: Float, screenRadioY: Float) {
        documentViewMinimumWidth = (baseWidth * screenRadioX).toInt()
        // If getAspectRatio() returns 1.5 and screenRadioY is 2, the height is 300 / 1.5 * 2 = 400
        // plus 23 dp in pixels.
        documentViewMinimumHeight = (baseWidth / getAspectRatio() * screenRadioY + ScreenUtil.dip2Px(23)).toInt()
    }

    private val pagePath = "client/eda/h5excel/index.html?excelUrl="

    override fun onContentReady(child: View) {
        val drag = addDragLayer().bindMaximumView(child.findViewById(R.id.class_room_document_below_layout), true)
        child.findViewById<View>(R.id.cm_document_little_delete_iv)!!.setOnClickListener(drag)
        val minimum = drag.self
        child.findViewById<View>(R.id.document_minimize)!!.setOnClickListener(minimum)
        minimum.self.setOnClickTarget(child.findViewById<View>(R.id.cm_document_cut_iv)).setTouchMove(hasPermissions)
        setFullScreenScaleView(child.findViewById(R.id.cm_document_scale_iv))
    }

    override fun onDestroyContent() {
        // The empty page replaces the loaded one before the view is destroyed. Nulling the field
        // afterwards makes later setters, syncs and bridge posts skip.
        webView?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        webView?.clearHistory()
        webView?.destroy()
        webView = null
        removeAllViews()
    }


    fun syncStatusToJs() {
        // A status set before the page loads is kept and sent later, because loadHtmlFinished
        // calls this method again.
        if (load && statusMsg.isNotEmpty()) {
            // JSONObject.quote turns the status into a quoted, escaped string literal, so its
            // content can't end the script call.
            webView?.evaluateJavascript("window.excelWatcherSync.onMessage(${JSONObject.quote(statusMsg)})", null)
        }
    }

    /**
     * 保存状态并同步给网页
     */
    fun setStatusMsg(statusMsg: String) {
        this.statusMsg = statusMsg
        syncStatusToJs()
    }


    /**
     * js交互桥梁
     */
    inner class EoExcelToJs {

        // js发送状态后调用，保存状态并通知监听
        @JavascriptInterface
        fun onSendStatus(returnStr: String) {
            // Bridge calls arrive off the main thread. The log, the stored status and the
            // listener call are all posted to the WebView's thread.
            webView?.post {
                logger.debug { "EoExcelToJs->onSendStatus->$returnStr" }
                // The status is stored through mStatusMsg rather than setStatusMsg, so it isn't
                // echoed back to the page.
                mStatusMsg = returnStr
                documentViewListener.onDocumentSendMessage(self)
            }
        }

        // webView加载完回调
        @JavascriptInterface
        fun loadHtmlFinished() {
            webView?.post {
                logger.debug { "EoExcelToJs->loadHtmlFinished" }
                load = true
                syncStatusToJs()
            }
        }
    }


}
