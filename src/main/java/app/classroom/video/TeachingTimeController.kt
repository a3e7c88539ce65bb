/*
 * Shows a teaching-time countdown widget driven by incoming TeachingTimeUpData and sends the
 * user's actions on it back out. updateTimeState stores the data, adds the view on the first
 * non-zero status, moves it by the scaled point, applies the countdown for the status and may
 * raise its z order. The widget's callbacks map to sendTeachingTimeData with a status, which posts
 * a TeachingTimeDataSender on the UI thread. scaleX, scaleY, permitted and roleIdentity are read
 * only when the view is built, so they need setting before the first getOrCreateTimeView; release
 * drops the view so the next call rebuilds it.
 */
package app.classroom.video

import android.view.ViewGroup

import app.question.excel.TeachingTimeUpData

import cn.galsalor.classin.logger.EOLogger
import cn.galsalor.common.util.DateTimeUtil
import cn.galsalor.common.util.NetworkTime
import cn.galsalor.common.util.ScreenUtil
import cn.galsalor.commonview.utils.ToastUtils
import cn.galsalor.liveroom.R
import cn.galsalor.liveroom.controllers.TeachingTimeDataSender
import cn.galsalor.liveroom.entity.RoomBasicCompat
import cn.galsalor.liveroom.widget.EoTeachingTimeView
import cn.galsalor.protocol.liveroom.RoomIdentity

import com.galsalor.eoviewmovehelper.EoViewMoveUtlis

import kotlin.math.roundToInt

class TeachingTimeController : ViewContext(), EoTeachingTimeView.OnTeachingTimeListener {
    internal val tag = TeachingTimeController::class.java.simpleName

    /**
     * “教学时间”视图。
     */
    private var timeView: EoTeachingTimeView? = null

    /**
     * 最后一次数据。
     */
    internal var timeData: TeachingTimeUpData = TeachingTimeUpData()

    /**
     * 当前用户是否具有设置“教学时间”状态的权限。
     */
    var permitted: Boolean = false

    /**
     * 设计宽高，用于按 1280×720 换算视图位置。
     * 默认为0。
     */
    var designWidth: Int = 0
    /**
     * onSendMoveLocation divides the view position by designWidth/1280 and designHeight/720, so
     * both need non-zero values before a move is sent.
     */
    var designHeight: Int = 0

    /** 视图是否已添加到视图树中（前提是已创建）。 */
    private var viewAdded = false

    /** 用户当前的角色/身份。 */
    var roleIdentity: RoomIdentity? = null

    /** 是否有文档打开 */
    var documentOpen = false

    /** 是否正在显示文档 */
    var documentShown = false

    /** 宽度X轴相对比例 */
    var scaleX = 0f

    /** 高度Y轴相对比例 */
    var scaleY = 0f

    /** 视图层级 */
    private var zIndex = -1

    /**
     * 更新“教学时间视图”的各参数。
     *
     * @param teachingTimeUpData
     * [TeachingTimeUpData]
     */
    fun updateTimeState(teachingTimeUpData: TeachingTimeUpData) {
        EOLogger.i(tag, "$teachingTimeUpData")
        timeData = teachingTimeUpData
        // Status 0 neither adds nor moves the view; it only resets an already shown one.
        if (teachingTimeUpData.status != 0) {
            if (!viewAdded) {
                viewAdded = true
                // viewAdded guards against adding the same view twice, since updates arrive
                // repeatedly.
                container.addView(getOrCreateTimeView())
            }
            val view = getOrCreateTimeView()
            if (view != null) {
                val viewLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                // Example: pointX 640 with scaleX 1.5 gives left 960; top also gets a 2 dp offset.
                var left: Float = teachingTimeUpData.pointX * scaleX
                var top: Float = teachingTimeUpData.pointY * scaleY + ScreenUtil.dip2Px(2)
                EOLogger.d(
                    tag,
                    "updateParams = " + viewLayoutParams.width +
                            "  height = " + viewLayoutParams.height +
                            "  left = " + left +
                            "  top = " + top
                )
                // Right and bottom come from the layout-param size, so the move keeps the view's
                // current size.
                val right: Float = left + viewLayoutParams.width
                val bottom: Float = top + viewLayoutParams.height
                EoViewMoveUtlis.moveViewAnimator(view, left, top, right, bottom)
                // pointF keeps the on-screen position so that onSendMoveLocation can convert it
                // back to design units.
                view.pointF.x = left
                view.pointF.y = top
            }
        }
        when (teachingTimeUpData.status) {
            0 -> {
                getOrCreateTimeView()?.setCountDownTime(0)
            }
            1 -> {
                // Network time is in milliseconds; dividing by 1000 matches the second-based
                // startTime and pauseTotalTime.
                val currentNetworkTime: Long = NetworkTime.getInstance().currentNetworkTime / 1000
                // Example: now 1000 s, start 900 s, paused 30 s gives 70 s.
                var remain: Long = (currentNetworkTime
                        - teachingTimeUpData.startTime
                        - teachingTimeUpData.pauseTotalTime
                        )
                EOLogger.d(
                    tag,
                    "$remain  " + "current = " + DateTimeUtil.second2time(remain.toInt()) + " = " +
                            DateTimeUtil.second2time(teachingTimeUpData.currentTime)
                )
                // Clock skew can make the value negative, so it is clamped to 0 before reaching
                // the view.
                if (remain < 0) {
                    remain = 0
                }
                getOrCreateTimeView()?.setCountDownTime(remain)
                getOrCreateTimeView()?.startCountdown(remain)
            }
            // Statuses 2 and 3 both stop the running countdown and show the sent currentTime; they
            // differ only in the status passed to setStatus below.
            2 -> {
                EOLogger.d(
                    tag,
                    "teachingTimeUpData.status = " + teachingTimeUpData.currentTime.toLong()
                )
                getOrCreateTimeView()?.stopCountdown()
                getOrCreateTimeView()?.setCountDownTime(teachingTimeUpData.currentTime.toLong())
            }
            3 -> {
                getOrCreateTimeView()?.stopCountdown()
                getOrCreateTimeView()?.setCountDownTime(teachingTimeUpData.currentTime.toLong())
            }
        }
        getOrCreateTimeView()?.setStatus(teachingTimeUpData.status)
        // The z order only ever grows: a lower or equal zOrder is ignored until release resets
        // zIndex to -1.
        if (zIndex < teachingTimeUpData.zOrder) {
            zIndex = teachingTimeUpData.zOrder
            val view: EoTeachingTimeView? = getOrCreateTimeView()
            view?.z = zIndex.toFloat()
            container.requestLayout()
        }
    }

    /**
     * 发送教学时间状态set信令。
     *
     * @param status
     * 状态，默认为 -1。
     */
    fun sendTeachingTimeData(
        status: Int = -1,
        needCheckPPT: Boolean = false,
        startNow: Boolean = false,
        channelSend: Boolean = true
    ) {
        // With needCheckPPT set, a document shown but not open raises a warning toast, and nothing
        // is sent.
        if (needCheckPPT && !documentOpen && documentShown) {
            ToastUtils.show(context.getString(R.string.document_close_warn))
        } else {
            // The sender is built and used on the UI thread with this controller, whatever thread
            // called in.
            RoomBasicCompat.runOnUi {
                RoomBasicCompat.useController(TeachingTimeDataSender(
                    this,
                    status,
                    startNow,
                    needCheckPPT,
                    channelSend
                ))
            }
        }
    }

    /**
     * 当视图移除, 且不再需要时调用。
     */
    fun release() {
        // If no view exists yet, getOrCreateTimeView builds one here just so it can be stopped and
        // removed.
        getOrCreateTimeView()?.stopCountdown()
        container.removeView(getOrCreateTimeView())
        viewAdded = false
        // Resetting zIndex lets the first zOrder after re-creation be applied again.
        zIndex = -1
        timeView = null
    }

    /**
     * 获取tiemView.
     */
    internal fun getOrCreateTimeView(): EoTeachingTimeView? {
        // 至多存在一个实例
        if (timeView == null) {
            // Base size 215×155 is scaled by scaleX and scaleY, so zero scales give a zero-size
            // view.
            timeView =
                EoTeachingTimeView(
                    context,
                    (215 * scaleX).toInt(),
                    (155 * scaleY).toInt()
                )
            timeView!!.setPermissions(permitted)
            // Management is enabled only for ASSISTANT and LECTURER roles.
            timeView?.setManagement(
                roleIdentity == RoomIdentity.ASSISTANT ||
                        roleIdentity == RoomIdentity.LECTURER
            )
            timeView?.setOnTeachingTimeListener(this)
        }
        return timeView
    }

    /**
     * Sends with the default status -1; needCheckPPT forces the document check, and channelSend
     * follows the view's flag.
     */
    override fun onCloseTeachingTimeView(isCheckDocPer: Boolean) {
        sendTeachingTimeData(
            needCheckPPT = true,
            channelSend = isCheckDocPer
        )
    }

    override fun onSendMoveLocation() {
        val view = getOrCreateTimeView()
        if (view != null) {
            // Inverse of the placement scaling: with designWidth 1920 the factor is 1.5, so x 960
            // becomes 640; this round-trips only while scaleX equals designWidth/1280.
            val intX: Int = (view.pointF.x / (designWidth.toFloat() / 1280f)).roundToInt()
            val intY: Int = (view.pointF.y / (designHeight.toFloat() / 720f)).roundToInt()
            timeData.pointX = intX
            timeData.pointY = intY
            // Updates timeData in place and then sends with the default status -1.
            sendTeachingTimeData()
        }
    }

    // 发送 start
    override fun onTeachingTimeContinue() {
        sendTeachingTimeData(
            status = 1,
            startNow = true
        )
    }

    // 结束
    override fun onTeachingTimeFinished() {
        sendTeachingTimeData(
            status = 3
        )
    }

    // 重置
    override fun onTeachingTimeReset() {
        sendTeachingTimeData(
            status = 0
        )
    }

    // 开始
    override fun onTeachingTimeStart() {
        sendTeachingTimeData(
            status = 1
        )
    }

    // 停止
    override fun onTeachingTimeStop() {
        sendTeachingTimeData(
            status = 2
        )
    }

}
