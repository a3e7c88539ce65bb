/*
 * A draggable lottery card for the teacher that shows a three-row name wheel, a rocker, a delete
 * button and a move handle, all inflated from one layout. Pulling the rocker collects the online
 * students, picks one at random and shows it in the middle of the wheel with its wrap-around
 * neighbours, then reports the three uids to the listener. Ending a drag or changing the z-order
 * also notifies the listener, with the new position left in pointF. Touches reach the children
 * only after setPermissions(true), and detaching drops the listener and all children.
 */
package cn.galsalor.liveroom.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import cn.galsalor.classin.logger.EOLogger
import cn.galsalor.common.util.ScreenUtil
import cn.galsalor.liveroom.ClassRoomActivity
import cn.galsalor.liveroom.R
import cn.galsalor.liveroom.entity.RoomBasicCompat
import cn.galsalor.liveroom.widget.loopview.LoopView
import cn.galsalor.liveroom.widget.loopview.OnItemSelectedListener
import cn.galsalor.protocol.liveroom.RoomIdentity
import cn.galsalor.storage.database.entity.room.RoomMemberEntity
import com.galsalor.eoviewmovehelper.EoDefaultViewMoveListener
import com.galsalor.eoviewmovehelper.EoSimpleViewMoveListener
import com.galsalor.eoviewmovehelper.EoViewMoveHelperView
import com.galsalor.eoviewmovehelper.IGestureScale

/**
 * teacher 抽签工具
 */
@SuppressLint("ViewConstructor")
class EoTeachingLotteryView(ctx: Context, width: Int, height: Int)
  : CardView(ctx),
    TeachingLotteryRockerView.OnTeachingLotteryRockerListener,
    View.OnClickListener {
  private val TAG: String = EoTeachingLotteryView::class.java.simpleName
  /**
   * Created on first use by findViewCached.
   */
  var viewCache: HashMap<Int, View>? = null
  /**
   * While false, onInterceptTouchEvent takes every touch away from the children, so the rocker,
   * buttons and drag handle do nothing.
   */
  private var permissions: Boolean = false
  private var listener: OnEoTeachingLotteryListener? = null
  var members: List<RoomMemberEntity> = listOf()
  /**
   * Holds the x and y of the last finished drag, written just before the listener is told, so the
   * listener can read it there.
   */
  val pointF = PointF()
  /**
   * Built lazily but kept as one instance, so removeMoveListeners can remove the same object that
   * init added.
   */
  private val defaultMoveListenerLazy = lazy {
    EoDefaultViewMoveListener().apply {
      initTemporaryView(ctx)
    }
  }
  private val eoDefaultViewMoveListener
    get() = defaultMoveListenerLazy.value

  private val viewMoveListener = object : EoSimpleViewMoveListener() {
    override fun onViewMoveEnd(viewMoveHelperView: EoViewMoveHelperView,
                               x: Float,
                               y: Float, right: Float,
                               bottom: Float) {
      super.onViewMoveEnd(viewMoveHelperView, x, y, right, bottom)
      // The position is recorded only when a listener is set.
      listener?.let {
        pointF.x = x
        pointF.y = y
        it.onSendTeachingLotteryData()
      }
    }

    override fun onViewZChange(viewMoveHelperView: EoViewMoveHelperView) {
      super.onViewZChange(viewMoveHelperView)
      listener?.let { it.onSendTeachingLotteryData() }
    }
  }
  private val deleteIv: ImageView
  val loopView: LoopView
  val rockerView: TeachingLotteryRockerView
  private var memberIv: ImageView

  init {
    cardElevation = ScreenUtil.dip2Px(3).toFloat()
    radius = ScreenUtil.dip2Px(5).toFloat()
    LayoutInflater.from(ctx).inflate(R.layout.cm_tool_teaching_lottery, this)
    deleteIv = findViewById<ImageView>(R.id.cm_tool_teaching_lottery_delete_iv)!!
    loopView = findViewById<LoopView>(R.id.cm_tool_teaching_lottery_loop_lv)!!
    memberIv = findViewById<ImageView>(R.id.cm_tool_lottery_member_iv)!!
    rockerView = findViewById<TeachingLotteryRockerView>(R.id.cm_tool_lottery_tlr)!!
    val moveHelperId = R.id.cm_tool_lottery_move_hv
    findViewById<EoViewMoveHelperView>(moveHelperId)!!
      .addEoViewMoveListener(eoDefaultViewMoveListener)
    findViewById<EoViewMoveHelperView>(moveHelperId)!!
      .addEoViewMoveListener(viewMoveListener)
    findViewById<EoViewMoveHelperView>(moveHelperId)!!
      .topMargin = 0f
    findViewById<EoViewMoveHelperView>(moveHelperId)!!
      .supportCrossBorder = false
    // Drags are scaled by the room scale, read fresh on each call.
    findViewById<EoViewMoveHelperView>(moveHelperId)!!
      .mGestureScale = GestureScaleProvider()
    deleteIv.setOnClickListener(this)
    memberIv.setOnClickListener(this)
    layoutParams = ViewGroup.MarginLayoutParams(width, height)
    loopView.setDividerColor(0) // Color.TRANSPARENT
    loopView.centerTextColor = Color.parseColor("#202020") // 设置文字颜色
    loopView.outerTextColor = Color.parseColor("#666666")
    // The wheel ignores finger scrolling and moves only from code, such as the scroll in
    // onClick().
    loopView.setOnTouchListener(TouchBlocker)
    loopView.listener = object : OnItemSelectedListener {
      override fun onItemSelected(i: Int) {
        // Each time the wheel settles it is snapped back to currentPosition, which keeps the
        // chosen name in the middle row.
        refreshPosition()
        EOLogger.d(TAG, "loopView.setListener==========$i")
      }
    }
    rockerView.setOnTeachingLotteryRockerListener(this)
  }

  fun findViewCached(viewId: Int): View? {
    if (viewCache == null) {
      viewCache = HashMap()
    }
    // Only found views are cached, so a missing id is looked up again on every call.
    return viewCache!![viewId] ?: findViewById<View>(viewId)?.apply { viewCache!![viewId] = this }
  }

  fun removeMoveListeners() {
    val moveHelperId = R.id.cm_tool_lottery_move_hv
    (findViewCached(moveHelperId) as EoViewMoveHelperView).removeEoViewMoveListener(eoDefaultViewMoveListener)
    (findViewCached(moveHelperId) as EoViewMoveHelperView).removeEoViewMoveListener(viewMoveListener)
  }

  override fun onAnimatorEnd() {
  }

  override fun onClick() {
    // Rocker callback. As an example, with five students and a random index of 0, the wheel shows
    // members 4, 0 and 1, and their uids are sent in that order.
    loopView.startSmoothScroll(-2000F)
    RoomBasicCompat.useController {
      val onlineStudents = getRoomMembers()
          .filter { it.identity == RoomIdentity.STUDENT.value.toInt() }
          .filter { it.isOnline() }
      members = onlineStudents
    }
    // The index helpers below fail on an empty list, so nothing is drawn or sent when no student
    // is online.
    if (members.isEmpty()) return
    // Math.random() is in [0, 1), so the index falls in 0..size-1.
    currentPosition = (Math.random() * members.size).toInt()
    val uid1 = getMemberUidAt(currentPosition - 1)
    val uid2 = getMemberUidAt(currentPosition)
    val uid3 = getMemberUidAt(currentPosition + 1)
    setLotteryItems(getTitleAt(currentPosition - 1),
                    getTitleAt(currentPosition),
                    getTitleAt(currentPosition + 1))
    listener?.onSendTeachingLotteryData(uid1, uid2, uid3)
  }

  override fun onClick(v: View?) {
    // Only the delete button has a branch. A click on the member image lands here and does
    // nothing.
    when (v?.id) {
      R.id.cm_tool_teaching_lottery_delete_iv -> notifyListener {
        it.onCloseTeachingLottery()
      }
    }
  }

  override fun onDetachedFromWindow() {
    // Cleared first, so no drag callback can reach the listener after detaching.
    listener = null
    removeAllViews()
    super.onDetachedFromWindow()
  }

  override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
    return !permissions
  }

  /**
   * Shows every member's title on the wheel. currentPosition is left as it was.
   */
  fun setLoopList(showName: List<RoomMemberEntity>) {
    members = showName
    loopView.items = showName.map { it.getTitleName() }
  }

  var currentPosition: Int = 0

  fun setLotteryItems(title1: String, title2: String, title3: String) {
    val contentItems = mutableListOf(title1, title2, title3)
    loopView.items = contentItems
    // The picked name is the middle of the three items, so the position is 1.
    currentPosition = 1
    EOLogger.d(TAG, "setTeachingLottery = $title2 = $currentPosition = $contentItems")
  }

  fun notifyListener(function: (EoTeachingLotteryView.OnEoTeachingLotteryListener) -> Unit) {
    listener?.let { function.invoke(it) }
  }

  fun setOnEoTeachingLotteryListener(onEoTeachingLotteryListener: EoTeachingLotteryView.OnEoTeachingLotteryListener?) {
    listener = onEoTeachingLotteryListener
  }

  fun setPermissions(permissions: Boolean) {
    this.permissions = permissions
  }

  /**
   * 目标Uid
   */
  fun getMemberUidAt(index: Int): Long {
    // Wraps the index once around members. With three members, -1 maps to 2 and 3 maps to 0, and
    // with one member all three neighbours are that member. members must not be empty.
    var pos = index
    if (index < 0) {
      pos = members.size + index
    }
    if (index > members.size - 1) {
      pos = index % members.size
    }
    return members[pos].memberUid
  }

  /**
   * Uses the same wrapping as getMemberUidAt, so titles and uids stay paired.
   */
  fun getTitleAt(index: Int): String {
    var pos = index
    if (index < 0) {
      pos = members.size + index
    }
    if (index > members.size - 1) {
      pos = index % members.size
    }
    return members[pos].getTitleName()
  }

  fun refreshPosition() {
    EOLogger.i(TAG, "setCurrentPosition ==== $currentPosition = ${loopView.items}")
    loopView.setCurrentPositionInit(currentPosition)
  }

  /**
   * Every method has an empty default body, so an implementer overrides only the events it needs.
   */
  interface OnEoTeachingLotteryListener {
    fun onSendTeachingLotteryData() {}

    fun onSendTeachingLotteryData(uid1: Long, uid2: Long, uid3: Long) {}

    fun onCloseTeachingLottery() {}
  }

  private class GestureScaleProvider : IGestureScale {
    override fun getGestureScale(): Float {
      return ClassRoomActivity.roomScale
    }
  }

  private object TouchBlocker : View.OnTouchListener {
    /**
     * Returning true consumes every event before the wheel can scroll.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
      return true
    }
  }
}
