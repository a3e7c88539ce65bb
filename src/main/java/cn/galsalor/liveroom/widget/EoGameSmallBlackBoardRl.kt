/*
 * Hosts one web-page board per user inside a dark RelativeLayout, keeping each user's state in
 * contentMap and showing only the board of the user picked by setCurrentShowUser.
 * setGameFileContent stores a SGF game record and loads the board page into that user's WebView,
 * exposing a JsBridge named "classInApp". The page pulls the record and any queued moves through
 * that bridge. pushFootpath queues moves and asks the page to pull them once loadFinish has marked
 * the board loaded. sendGameQuestion builds a starting record from gameSmallQuestion and sends it,
 * with its moves, through the room controller, while moves made in the page go back out via
 * OnGameFootPathListener.
 */
package cn.galsalor.liveroom.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.question.GameSmallQuestion
import cn.galsalor.classin.contextholder.EOContextHolder
import cn.galsalor.classin.logger.EOLogger
import cn.galsalor.common.util.LanguageUtils
import cn.galsalor.component.basic.common.EOWebView
import cn.galsalor.liveroom.R
import cn.galsalor.liveroom.entity.RoomBasicCompat
import cn.galsalor.protocol.liveroom.FootPath
import cn.galsalor.protocol.liveroom.FootPrint
import cn.galsalor.protocol.liveroom.Palette
import cn.galsalor.utils.AccountUtils
import java.text.SimpleDateFormat
import java.util.Date
import okhttp3.internal.toLongOrDefault

@SuppressLint("ViewConstructor")
class EoGameSmallBlackBoardRl(val ctx: Context, val onGameFootPathListener:OnGameFootPathListener):
    RelativeLayout(ctx) {
    var gameSmallQuestion: GameSmallQuestion? = null
        set(value){
            field = value
            EOLogger.d(logTag,"setGameSmallQuestion->$value")
            // A new question is pushed straight away only under the new protocol; otherwise it
            // waits until setCurrentShowUser calls sendGameQuestion.
            if (newProtocol) {
                sendGameQuestion()
            }
        }
    /**
     * Also selects the version flag on outgoing palettes and footprints: 1 when true, 0 when
     * false.
     */
    var newProtocol = false
    private val boardUrl = EOContextHolder.getStaticHost() + "/client/eda/goboard/index.html"
    private var touchEnabled = true//为true时拦截触摸事件
    fun setTouch(enabled: Boolean){
        touchEnabled = enabled
    }
    private var currentState:Int = -1//直播状态
    var mTeacherName:String = ""//老师的名字
    /**
     * Keyed by user id; an entry may exist before its WebView or its record does, and initBoard
     * and setGameFileContent fill these in either order.
     */
    val contentMap:MutableMap<Long,BoardState> = HashMap()
    /**
     * Stays -1 until setCurrentShowUser picks a board.
     */
    private var currentUserId = -1L
    private val logTag = EoGameSmallBlackBoardRl::class.java.name
    private val stateText:TextView
    val nameText:TextView
    val contentLayout:FrameLayout
    /**
     * Read once at construction; sendGameQuestion uses it to look up this account's own board name
     * for the record.
     */
    private var loginId:Long = 0L

    init {
        LayoutInflater.from(context).inflate(R.layout.cm_game_black_board,this)
        findViewById<TextView>(R.id.cm_game_small_black_title_tv)
        // The `!!` throws if the inflated layout lacks this id.
        stateText = findViewById<TextView>(R.id.cm_game_small_black_state_tv)!!
        nameText = findViewById<TextView>(R.id.cm_game_small_black_name_tv)!!
        contentLayout = findViewById<FrameLayout>(R.id.cm_game_small_black_content)!!
        setBackgroundColor(Color.parseColor("#333740"))
        loginId = AccountUtils.getCurrentLoginId()
    }
    var sDateFormat = SimpleDateFormat("yyyy-MM-dd")

    @SuppressLint("ClickableViewAccessibility")
    private  fun getWebView():EOWebView{
        val webView = EOWebView(ctx)
        // Lets the board page start media without a tap.
        webView.settings.mediaPlaybackRequiresUserGesture = false
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        webView.settings.builtInZoomControls = false
        webView.settings.setSupportZoom(false)
        webView.settings.useWideViewPort = false
        webView.layoutParams = params
        webView.isFocusable = true
        webView.isFocusableInTouchMode = true
        webView.webViewClient = BoardWebViewClient()
        //触摸时让webView获取焦点
        webView.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                if (!view.hasFocus()) {
                    view.requestFocus()
                }
                // Returning false leaves the WebView to handle the touch itself after taking
                // focus.
                return false
            }

        })
        // Every board starts hidden; setCurrentShowUser reveals one.
        webView.visibility = View.GONE
        return webView
    }

    fun sendGameQuestion(){
        gameSmallQuestion?.run{
            // Builds and sends only when the current user has no record yet, so repeated calls
            // don't resend the question.
            if (this@EoGameSmallBlackBoardRl.contentMap[currentUserId] == null||this@EoGameSmallBlackBoardRl.contentMap[currentUserId]?.fileContent == null) {
                val content = StringBuilder()
                val userId = currentUserId.toString()
                val dateTime = sDateFormat.format(Date(System.currentTimeMillis()))
                // PB is the teacher and PW this account's board name; if the question is not a
                // teaching one they swap, e.g. teacher "A", own name "B" gives PB=B, PW=A.
                var PB: String? = mTeacherName
                var PW: String? = this@EoGameSmallBlackBoardRl.contentMap[loginId]?.userName?:""
                if (!isTeach) {
                    val tmp = PB
                    PB = PW
                    PW = tmp
                }
                // SGF record: GM[1] is Go, SZ the board size from roadNumber, DT the date as
                // yyyy-MM-dd, PB and PW the black and white players.
                content.append("(;GM[1]CA[UTF-8]SZ["+roadNumber+"]DT["+dateTime+"]PB["+PB+"]PW["+PW+"])")

                // Stores the record, and reloads the page if this user already has a WebView.
                setGameFileContent(userId, content.toString())
                // Read back from the map because setGameFileContent creates no entry for id 0, in
                // which case nothing is sent.
                this@EoGameSmallBlackBoardRl.contentMap[currentUserId]?.fileContent?.let { fileContent ->
                    RoomBasicCompat.useController {
                        val paletteArray = ArrayList<Palette>()
                        paletteArray.add(
                            Palette(
                                "standalonepbbs$currentUserId",
                                0,
                                (if (newProtocol) 1 else 0).toShort(),
                                fileContent.toByteArray()
                            )
                        )
                        sendPalette(paletteArray, 0)
                    }
                }
                //推送题目中的棋步
                for(data in list.orEmpty()){
                    pushFootpath(currentUserId.toString(),data)
                }
                //发送底板图学棋盘
                val writes = ArrayList<FootPath>()
                val prints = ArrayList<FootPrint>()
                // The same moves are also wrapped as footprints under the "f"-prefixed key and
                // sent only if there is at least one.
                for(json in list.orEmpty()){
                    prints.add(
                        FootPrint(
                            (if (newProtocol) 1 else 0).toShort(),
                            json.toByteArray()
                        )
                    )
                }
                writes.add(FootPath(0, "fstandalonepbbs$currentUserId", prints))
                if(prints.isNotEmpty()) RoomBasicCompat.useController {
                    sendFootpath(writes, 0)
                }
            }
        }
    }
    /**
     * Loads every navigated URL in the same board view.
     */
    private class BoardWebViewClient : WebViewClient(){
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            view?.loadUrl(request?.url.toString())
            return super.shouldOverrideUrlLoading(view, request)
        }
    }
    //初始化棋盘
    fun initBoard(userId:Long,userName:String) {
        // Creates the entry if missing; only the first call per user builds a WebView, and later
        // calls change nothing, not even the name.
        if(!this.contentMap.containsKey(userId)) this.contentMap[userId] = BoardState(userId)
        if (this.contentMap[userId]?.webView==null) {
            this.contentMap[userId]?.run {
                this.userName = userName
                webView = getWebView()
                EOLogger.d(logTag, "${this.userId} createWebView = $fileContent")
                // The page is loaded here only if a record already exists; otherwise
                // setGameFileContent loads it later.
                fileContent?.let { content ->
                    webView?.addJavascriptInterface(JsBridge(this.userId, content,this@EoGameSmallBlackBoardRl.onGameFootPathListener), "classInApp",)
                    webView?.loadUrl(boardUrl)
                }
                // Added even without a record, so the view is in place when content arrives.
                contentLayout.addView(webView)
            }
        }
    }
    fun setGameFileContent(userId:String,fileContent:String?){
        // Non-numeric ids fall back to 0, and no entry is created for 0.
        val userIdLong = userId.toLongOrDefault(0L)
        if(!this.contentMap.containsKey(userIdLong)){
            if(userIdLong != 0L)  this.contentMap[userIdLong] = BoardState(userIdLong)
        }
        this.contentMap[userIdLong]?.let { board ->
            board.fileContent = fileContent
            fileContent?.let { content ->
                board.webView?.addJavascriptInterface(JsBridge(board.userId, content, this@EoGameSmallBlackBoardRl.onGameFootPathListener), "classInApp")
                board.webView?.loadUrl(boardUrl)
                EOLogger.i(logTag,"${board.userId}  setGameFileContent = $content")
            }
        }
    }

    fun pushFootpath(userId:String,gameContent:String){
        val userIdLong = userId.toLongOrDefault(0L)
        // Moves for users without an entry are dropped.
        this.contentMap[userIdLong]?.run {
            this.footPaths.add(gameContent)
            EOLogger.d(logTag,"$userId = gameContent = $gameContent = ${footPaths.size} = $loaded")
            // Before the page reports loadFinish, moves just wait in footPaths, and loadFinish
            // drains them.
            if(this.loaded) {
                webView?.evaluateJavascript("classInApp.onFootpath(classInApp.footpathData())", null)
            }
        }
    }
    fun setCurrentShowUser(userId:Long){
        // Exactly one board is visible afterwards; the question is then sent for this user if they
        // have no record.
        currentUserId = userId
        this.contentMap.forEach { (mapUserId, board) ->
            board.webView?.visibility = if(mapUserId == userId) View.VISIBLE else View.GONE
        }
        sendGameQuestion()
    }
    /**
     * One bridge per page load; its footpathIndex tracks how far the page has read this user's
     * move queue.
     */
    private inner class JsBridge(private val userId:Long, private val fileContent:String,private val footPathListener:OnGameFootPathListener) {
        private var footpathIndex = 0
        @JavascriptInterface
        fun uid(): String? {
            return userId.toString()
        }

        @JavascriptInterface
        fun fileContent(): String? {
            return fileContent
        }

        @JavascriptInterface
        fun footpathData(): String? {
            // Returns queued moves in order and empties the queue after the last one: with three
            // queued, calls return items 0, 1 and 2, then the list is cleared and the index reset.
            this@EoGameSmallBlackBoardRl.contentMap[userId]?.run {
                val data = footPaths[footpathIndex++]
                if(footpathIndex == footPaths.size){
                    footPaths.clear()
                    footpathIndex = 0
                }
                return data
            }
            return ""
        }

        @JavascriptInterface
        fun loadFinish() {
            // Bridge calls arrive off the UI thread, so one onFootpath call per queued move is
            // posted to the view, and each pulls the next move via footpathData.
            this@EoGameSmallBlackBoardRl.contentMap[userId]?.run {
                loaded = true
                this.footPaths.forEach { _ ->
                    this.webView?.let { view ->
                        view.post {
                            view.evaluateJavascript(
                                "classInApp.onFootpath(classInApp.footpathData())",
                                null
                            )
                        }
                    }
                }
            }
        }

        @JavascriptInterface
        fun language(): String? {
            // Both language methods return the language code of the app's current language.
            val currentLanguage = LanguageUtils.getCurrentLanguage(this@EoGameSmallBlackBoardRl.context)
            return currentLanguage.language
        }

        @JavascriptInterface
        fun languageSupported(): String? {
            val currentLanguage = LanguageUtils.getCurrentLanguage(this@EoGameSmallBlackBoardRl.context)
            return currentLanguage.language
        }

        @JavascriptInterface
        fun sendFootpath(syncJSON: String, sendBack: Boolean) {
            EOLogger.d("Footpath", "sendFootpath$syncJSON")
            // Forwards a move made in the page, tagged with this board's user id.
            footPathListener.onFootPath(userId, syncJSON,sendBack)
        }

        @JavascriptInterface
        fun clearFootpath(sendBack: String) {
            EOLogger.d("Footpath", "clearFootpath")
        }

        @JavascriptInterface
        fun paletteData(): String? {
            return ""
        }

        @JavascriptInterface
        fun sendPalette(syncJSON: String?, sendBack: Boolean) {
            EOLogger.d("Palette", "sendPalette$syncJSON")
        }

        @JavascriptInterface
        fun clearPalette(sendBack: String?) {
            EOLogger.d("Palette", "clearPalette")
        }
    }
    fun setCurrentState(currentState:Int){
        this.currentState = currentState
        // 1 shows the answering label; any other value shows the reviewing label.
        val stringId = if(currentState == 1){
            R.string.small_blackboard_answering_state
        }
        else{
            R.string.small_blackboard_reviewing_state
        }
        stateText.text = ctx.getString(stringId)
    }
    fun setCurrentUserName(userName:String){
        // The name view is made visible on first use.
        nameText.visibility = View.VISIBLE
        nameText.text = userName
    }
    /**
     * Per-user board: its WebView, SGF record, queue of move JSON awaiting the page, and whether
     * the page has finished loading.
     */
    data class BoardState(val userId:Long, var webView: EOWebView? = null, var fileContent:String? = null,
                               val footPaths : MutableList<String> = ArrayList(), var loaded:Boolean = false, var userName:String = ""){
        override fun toString(): String {
            return "GameSmallBlackBoard(userId=$userId, roomEoWebView=$webView, fileContent=$fileContent, gameFootPath=$footPaths, isLoad=$loaded, userName=$userName)"
        }
    }
    /**
     * Receives moves drawn on a board page, with the owning user id and the page's sendBack flag.
     */
    fun interface OnGameFootPathListener{
        fun onFootPath(userId:Long, gameContent:String,sendBack:Boolean)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // While true, this layout takes every touch and the board pages receive none.
        return touchEnabled
    }
}
