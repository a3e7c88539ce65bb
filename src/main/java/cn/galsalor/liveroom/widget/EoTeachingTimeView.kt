/*
 * A movable, rounded card that times a lesson. Taps on its start, operation, reset and delete
 * controls each go through notifyListener to a handler. The handler sets a numeric status, redraws
 * the controls with refreshUi, drives or stops a once-per-second Rx interval on the CountDownClock
 * child, and then reports to the OnTeachingTimeListener. Callers set status, permissions and
 * managed from outside, and these three decide which controls are visible. The move-helper child
 * reports drag ends and z-order changes, and the card keeps the last top-left position in pointF
 * for the listener to read.
 */
package cn.galsalor.liveroom.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import cn.galsalor.common.util.ScreenUtil
import cn.galsalor.liveroom.ClassRoomActivity
import cn.galsalor.liveroom.R
import com.galsalor.eoviewmovehelper.EoDefaultViewMoveListener
import com.galsalor.eoviewmovehelper.EoSimpleViewMoveListener
import com.galsalor.eoviewmovehelper.EoViewMoveHelperView
import com.galsalor.eoviewmovehelper.IGestureScale
import app.live.view.CountdownSubscriber
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * 课时组件，用于帮助老师计时
 */
@SuppressLint("ViewConstructor")
class EoTeachingTimeView(ctx: Context, width: Int, height: Int) : CardView(ctx), View.OnClickListener, CountDownClock.CountdownCallBack {

    /**
     * Holds the left and top of the last finished drag. It is written just before
     * onSendMoveLocation fires, so the listener can read it there. It is not updated while no
     * listener is set.
     */
    val pointF = PointF()

    /**
     * When false, refreshUi treats any status as -1 and hides the operation and reset controls,
     * and onInterceptTouchEvent swallows every touch.
     */
    private var permissions = false

    // 逻辑状态 [未开始，正在进行中，暂停使用]
    private var status: Int = -1

    // 用于判断课时计时状态
    private var paused = false
    /**
     * Decides whether a finished timer shows the reset button and whether a reset is reported to
     * the listener. Changing it redraws nothing until the next refreshUi.
     */
    private var managed = false
    private var listener: OnTeachingTimeListener? = null
    /**
     * Built on first use and then reused, so removeMoveListeners removes the same instance that
     * init added.
     */
    private val defaultMoveListenerLazy: Lazy<EoDefaultViewMoveListener> = lazy {
        EoDefaultViewMoveListener().apply {
            initTemporaryView(ctx)
        }
    }

    /**
     * Declared above init so it already exists when init registers it with the move helper.
     */
    private val viewMoveListener: EoSimpleViewMoveListener = object : EoSimpleViewMoveListener() {

        override fun onViewMoveEnd(viewMoveHelperView: EoViewMoveHelperView, left: Float, top: Float, right: Float, bottom: Float) {
            super.onViewMoveEnd(viewMoveHelperView, left, top, right, bottom)
            // Only with a listener set are the final left and top stored in pointF before the
            // listener is asked to send the location.
            listener?.let {
                pointF.x = left
                pointF.y = top
                it.onSendMoveLocation()
            }
        }

        override fun onViewZChange(viewMoveHelperView: EoViewMoveHelperView) {
            super.onViewZChange(viewMoveHelperView)
            // A z-order change is reported through onSendMoveLocation just like a drag end, but
            // pointF is left as it was.
            listener?.let(viewZChangeHandler())
        }
    }

    init {
        radius = ScreenUtil.dip2Px(5).toFloat()
        cardElevation = ScreenUtil.dip2Px(3).toFloat()
        // The layout must be inflated before the findCachedView calls below, since each of them
        // looks up one of its children. The given width and height become the card's layout size.
        LayoutInflater.from(ctx).inflate(R.layout.cm_tool_teaching_time, this)
        layoutParams = ViewGroup.MarginLayoutParams(width, height)
        (findCachedView(R.id.cm_tool_time_operation_rl) as RelativeLayout).setOnClickListener(this)
        (findCachedView(R.id.cm_tool_time_start_bt) as Button).setOnClickListener(this)
        (findCachedView(R.id.cm_tool_time_reset) as Button).setOnClickListener(this)
        (findCachedView(R.id.cm_tool_teaching_time_delete_iv) as ImageView).setOnClickListener(this)
        (findCachedView(R.id.countdownClockThird) as CountDownClock).setCountdownListener(this)
        (findCachedView(R.id.cm_tool_time_move_hv) as EoViewMoveHelperView).addEoViewMoveListener(this.getEoDefaultViewMoveListener())
        (findCachedView(R.id.cm_tool_time_move_hv) as EoViewMoveHelperView).addEoViewMoveListener(viewMoveListener)
        (findCachedView(R.id.cm_tool_time_move_hv) as EoViewMoveHelperView).supportCrossBorder = false
        (findCachedView(R.id.cm_tool_time_move_hv) as EoViewMoveHelperView).mGestureScale = GestureScaleProvider()
    }

    private fun getEoDefaultViewMoveListener(): EoDefaultViewMoveListener {
        return defaultMoveListenerLazy.value
    }

    /**
     * Returns ClassRoomActivity.roomScale on each call, so the move helper sees the room's zoom as
     * it is at that moment.
     */
    private class GestureScaleProvider : IGestureScale {
        override fun getGestureScale() = ClassRoomActivity.roomScale
    }

    /**
     * Shown maps to VISIBLE and hidden to GONE, so a hidden button also gives up its layout space.
     */
    private fun setResetButtonVisibility(isShow: Boolean) {
        (findCachedView(R.id.cm_tool_time_reset) as Button).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    private fun setStartButtonVisibility(isShow: Boolean) {
        (findCachedView(R.id.cm_tool_time_start_bt) as Button).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    private fun setTeachingTimeOperationVisibility(isShow: Boolean) {
        (findCachedView(R.id.cm_tool_time_operation_ll) as LinearLayout).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Z轴层级变化后通知
     */
    private fun viewZChangeHandler(): (OnTeachingTimeListener) -> Unit = {
        it.onSendMoveLocation()
    }

    /**
     * 课时组件关闭
     */
    private fun closeTeachingTimeHandler(): (OnTeachingTimeListener) -> Unit = {
        it.onCloseTeachingTimeView(false)
    }

    override fun countdownFinished() {
        listener?.let {
            // The listener hears about completion only if the timer was running with permission.
            // Status becomes 3 in every case, so refreshUi can still offer reset on a managed
            // view.
            if (permissions && status == 1) {
                it.onTeachingTimeFinished()
            }
        }
        status = 3
        refreshUi()
    }

    /**
     * Init runs before this initialiser, so the map built during init is replaced by null once
     * construction finishes. The null check in findCachedView then builds a fresh map on the next
     * call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Looks each id up once and keeps the result. A null result is stored but read back as a miss,
     * so that id is looked up again on the next call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        val cache = viewCache!!
        var view = cache[id]
        if (view == null) {
            view = findViewById<View>(id)
            cache[id] = view
        }
        return view
    }

    /**
     * 移除移动监听
     */
    fun removeMoveListeners() {
        (findCachedView(R.id.cm_tool_time_move_hv) as EoViewMoveHelperView).removeEoViewMoveListener(this.getEoDefaultViewMoveListener())
        (findCachedView(R.id.cm_tool_time_move_hv) as EoViewMoveHelperView).removeEoViewMoveListener(viewMoveListener)
    }

    /**
     * 开始倒计时
     */
    fun startCountdown(time: Long) {
        val clock = findCachedView(R.id.countdownClockThird) as CountDownClock
        // Any earlier subscription is disposed first so that two intervals never tick the same
        // clock. The interval emits at once and then every second, on the main thread, into
        // CountdownSubscriber with the given start time: 0 on start, the clock's current time on
        // continue.
        clock.disposable?.dispose()
        clock.disposable = Observable
                .interval(0, 1, TimeUnit.SECONDS)
                //在主线程中观察
                .observeOn(AndroidSchedulers.mainThread())
                //观察者：观察Obserbable的活动
                .subscribe(CountdownSubscriber(clock, time))
    }

    /**
     * The handler runs only when a listener is set, so without one a tap changes neither status
     * nor the clock.
     */
    fun notifyListener(function: (OnTeachingTimeListener) -> Unit) {
        listener?.let {
            function(it)
        }
    }

    /**
     * 刷新UI
     */
    fun refreshUi() {

        // Without permission every status maps to -1. For example, status 1 then falls into the
        // else branch: controls hidden, paused false, reset hidden.
        val newStatus = if (permissions) status else -1

        when (newStatus) {
            0 -> { // 正常 - 未进行中
                setTeachingTimeOperationVisibility(true)
                setStartButtonVisibility(true)
            }
            1 -> { // 正在进行中
                setTeachingTimeOperationVisibility(false)
                // Here paused true means the next tap on the operation area pauses, because
                // onClick picks pauseHandler from it.
                paused = true
            }
            else -> { // 其他情况
                setTeachingTimeOperationVisibility(false)
                paused = false
                // A finished timer shows reset only when managed; otherwise reset keeps whatever
                // visibility it had. Returning skips the hide below.
                if (newStatus == 3) {
                    if (managed) {
                        setResetButtonVisibility(true)
                    }
                    return
                }
            }
        }

        // Reached for every status except 3, and each of them hides reset.
        setResetButtonVisibility(false)
    }

    /**
     * 课时开始
     */
    private fun startHandler(): (OnTeachingTimeListener) -> Unit = {
        status = 1
        refreshUi()
        startCountdown(0)
        it.onTeachingTimeStart()
    }

    /**
     * 课时重制
     */
    private fun resetHandler(): (OnTeachingTimeListener) -> Unit = {
        status = 0
        refreshUi()
        (findCachedView(R.id.countdownClockThird) as CountDownClock).stopAndReset()

        if (managed) {
            // Reset on a managed view is reported through the listener.
            setTeachingTimeOperationVisibility(true)
            it.onTeachingTimeReset()
        }
    }

    /**
     * 课时暂停
     */
    private fun pauseHandler(): (OnTeachingTimeListener) -> Unit = {
        status = 2
        refreshUi()
        stopCountdown()
        it.onTeachingTimeStop()
    }

    /**
     * 课时继续
     */
    private fun continueHandler(): (OnTeachingTimeListener) -> Unit = {
        status = 1
        refreshUi()
        startCountdown((findCachedView(R.id.countdownClockThird) as CountDownClock).getCurrentTime())
        it.onTeachingTimeContinue()
    }

    /**
     * 关闭课时倒计时
     */
    fun stopCountdown() {
        (findCachedView(R.id.countdownClockThird) as CountDownClock).disposable?.dispose()
    }

    /**
     * 此方法用于获取当前计时时间
     */
    fun getCurrentTime(): Long {
        return (findCachedView(R.id.countdownClockThird) as CountDownClock).getCurrentTime()
    }

    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.cm_tool_teaching_time_delete_iv -> notifyListener(closeTeachingTimeHandler())
                // The handler depends on paused as refreshUi last set it. After status 1 a tap
                // pauses; after 0, 2 or 3 it continues from the clock's current time.
                R.id.cm_tool_time_operation_rl -> notifyListener(if (paused) pauseHandler() else continueHandler())
                R.id.cm_tool_time_start_bt -> notifyListener(startHandler())
                R.id.cm_tool_time_reset -> notifyListener(resetHandler())
            }
        }
    }

    /**
     * Stops the clock, drops the children and clears the listener before the framework detach, so
     * a later finish callback reaches no listener.
     */
    override fun onDetachedFromWindow() {
        (findCachedView(R.id.countdownClockThird) as CountDownClock).stopAndReset()
        removeAllViews()
        listener = null
        super.onDetachedFromWindow()
    }

    override fun countdownAboutToFinish() {

    }

    /**
     * 无权限时拦截触摸
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returning true while permission is off keeps every touch away from the buttons and the
        // move helper.
        return !permissions
    }

    interface OnTeachingTimeListener {
        fun onTeachingTimeStart()
        fun onTeachingTimeStop()
        fun onTeachingTimeContinue()
        fun onTeachingTimeReset()
        fun onTeachingTimeFinished()
        fun onCloseTeachingTimeView(isCloseNative: Boolean)
        fun onSendMoveLocation()
    }

    fun setOnTeachingTimeListener(listener: OnTeachingTimeListener) {
        this.listener = listener
    }

    /**
     * The value is multiplied by 1000 before it reaches the clock, so 90 becomes 90000.
     */
    fun setCountDownTime(currentTime: Long) {
        (findCachedView(R.id.countdownClockThird) as CountDownClock).setCountDownTime(currentTime * 1000)
    }

    fun setManagement(management: Boolean) {
        managed = management
    }

    fun setPermissions(isPermissions: Boolean) {
        permissions = isPermissions
        refreshUi()
    }

    /**
     * Like setPermissions, this redraws at once. Any int is accepted, and values other than 0, 1
     * and 3 land in refreshUi's generic hidden branch.
     */
    fun setStatus(status: Int) {
        this.status = status
        refreshUi()
    }
}
