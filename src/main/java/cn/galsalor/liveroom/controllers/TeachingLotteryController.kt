/*
 * Shows a shared lottery widget in the room container, places it from coordinates on a 1280x720
 * reference grid, and sends local changes back to the room as a "TeachingAidkitLottery3" palette.
 * Room state comes in through updateLottery, which attaches the view on first use, moves it, fills
 * the member list and winner names, and then either replays the spin or refreshes the view.
 * Actions reported by the view's listener go through sendTeachingLotteryData, which turns the
 * view's pixel position back into reference units and packs a 48-byte record. The view is built
 * lazily by getLotteryView, and removeLotteryView resets attached and zOrder so the next update
 * adds it again.
 */
package cn.galsalor.liveroom.controllers

import android.annotation.SuppressLint
import android.view.ViewGroup
import app.classroom.video.ViewContext
import app.question.excel.TeachingLottery
import cn.galsalor.classin.logger.EOLogger
import cn.galsalor.common.util.NetworkTime
import cn.galsalor.common.util.ScreenUtil
import cn.galsalor.commonview.utils.ToastUtils
import cn.galsalor.control.LiveRoomController
import cn.galsalor.liveroom.R
import cn.galsalor.liveroom.entity.RoomBasicCompat
import cn.galsalor.liveroom.widget.EoTeachingLotteryView
import cn.galsalor.protocol.liveroom.Palette
import cn.galsalor.storage.database.entity.room.RoomMemberEntity
import com.galsalor.eoviewmovehelper.EoViewMoveUtlis
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.roundToInt

/**
 * 直播间教学抽奖工具Controller
 */
class TeachingLotteryController : ViewContext(), EoTeachingLotteryView.OnEoTeachingLotteryListener {

    private var lotteryView: EoTeachingLotteryView? = null

    var designWidth = 0

    var designHeight = 0

    var attached = false

    var zOrder = -1

    var roomMembers: List<RoomMemberEntity> = mutableListOf()

    var permitted = false

    var locked = false

    var needsConfirm = false

    var lotteryData = TeachingLottery()

    var viewScaleX = 0F
    var viewScaleY = 0F

    val tag = TeachingLotteryController::class.java.simpleName

    /**
     * Returns an empty string when the member is unknown or the compat block does not run.
     */
    fun getRoomMemberName(uid: Long): String {
        var name: String? = null
        RoomBasicCompat.useCompat {
            name = liveRoomController?.getRoomMember(uid)?.getTitleName()
        }
        return name ?: ""
    }

    @SuppressLint("ClickableViewAccessibility")
    fun getLotteryView(): EoTeachingLotteryView? {
        // The base size of 245x135 is scaled by viewScaleX/viewScaleY, for example scale 1.5 gives
        // 367x202. Both scales start at 0, so they must be set before the first call or the view
        // gets zero size.
        if (lotteryView == null) {
            lotteryView = EoTeachingLotteryView(
                context,
                (viewScaleX * 245).toInt(),
                (viewScaleY * 135).toInt()
            )
            lotteryView?.setPermissions(permitted)
            lotteryView?.setOnEoTeachingLotteryListener(this)
        }
        return lotteryView
    }

    fun removeLotteryView() {
        container.removeView(getLotteryView())
        attached = false
        // Clearing the reference makes the next getLotteryView build a new view that picks up the
        // current permitted value.
        lotteryView = null
        // Resetting to -1 lets the next incoming zOrder of 0 or more be applied again.
        zOrder = -1
    }

    override fun onCloseTeachingLottery() {
        // With isClose true the payload is empty, which tells the room to close the lottery.
        sendTeachingLotteryData(true)
    }

    override fun onSendTeachingLotteryData() {
        sendTeachingLotteryData(false)
    }

    override fun onSendTeachingLotteryData(uid1: Long, uid2: Long, uid3: Long) {
        lotteryData.lotteryUid1 = uid1
        lotteryData.lotteryUid2 = uid2
        lotteryData.lotteryUid3 = uid3
        // The start time uses the network clock so every client can work out how far the spin has
        // run.
        lotteryData.startTime = NetworkTime.getInstance().currentNetworkTime
        sendTeachingLotteryData(false)
    }

    fun moveLotteryView(pointX: Int, pointY: Int) {
        lotteryData.pointX = pointX
        lotteryData.pointY = pointY
        getLotteryView()?.let {
            val marginLayoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
            // 坐标基于1280x720的参考尺寸，换算为实际像素
            var left = pointX * designWidth / 1280F
            var top = pointY * designHeight / 720F + ScreenUtil.dip2Px(2)
            EoViewMoveUtlis.moveViewAnimator(
                it,
                left,
                top,
                left + marginLayoutParams.width,
                top + marginLayoutParams.height
            )
            // pointF keeps the pixel position that sendTeachingLotteryData converts back into
            // reference units.
            it.pointF.x = left
            it.pointF.y = top
        }
    }

    /**
     * 更新教学摇奖数据
     * @param lottery TeachingLottery
     */
    fun updateLottery(lottery: TeachingLottery) {
        lotteryData = lottery
        // The position is set before addView, so a newly attached view never shows at its default
        // spot.
        if (!attached) {
            attached = true
            moveLotteryView(lottery.pointX, lottery.pointY)
            container.addView(getLotteryView())
        } else moveLotteryView(lottery.pointX, lottery.pointY)
        RoomBasicCompat.useController {
            roomMembers = getRoomMembers()
        }
        // Milliseconds since the spin started, by the network clock.
        var startTimeDifference = NetworkTime.getInstance().currentNetworkTime - lottery.startTime
        getLotteryView()?.setLoopList(roomMembers)
        getLotteryView()?.setLotteryItems(
            getRoomMemberName(lottery.lotteryUid1),
            getRoomMemberName(lottery.lotteryUid2),
            getRoomMemberName(lottery.lotteryUid3)
        )
        // Within 2000 ms the spin replays only for the time left, so 500 ms elapsed gives a 1500
        // ms animation. Older spins only call refreshPosition.
        if (startTimeDifference <= 2000) {
            getLotteryView()?.let {
                it.rockerView.animatorDuration = 2000 - startTimeDifference
                it.loopView.startSmoothScroll(-2000F)
            }
        } else getLotteryView()?.refreshPosition()
        // The z value only rises; an equal or lower incoming zOrder leaves the view's z unchanged.
        if (zOrder < lottery.zOrder) {
            zOrder = lottery.zOrder
            getLotteryView()?.z = zOrder.toFloat()
            container.requestLayout()
        }
    }

    /**
     * 发送教学摇奖数据
     * 有以下两种功能：
     * 1.关闭按钮时，发送数据通知关闭
     * 2.变更参数时，实时发送数据变化
     * @param isClose 是否是关闭动作时发送
     */
    fun sendTeachingLotteryData(isClose: Boolean) {
        // Closing while not locked and needsConfirm is set only shows a warning; nothing is sent
        // and the view stays.
        if (isClose && !locked && needsConfirm) ToastUtils.show(context.getString(R.string.document_close_warn))
        else getLotteryView()?.let {
            // Inverse of moveLotteryView: 960 px with designWidth 1920 gives 640. designWidth and
            // designHeight must be non-zero here.
            lotteryData.pointX = (it.pointF.x / (designWidth / 1280F)).roundToInt()
            lotteryData.pointY = ((it.pointF.y - ScreenUtil.dip2Px(2)) / (designHeight / 720F)).roundToInt()
            lotteryData.zOrder = it.z.toInt()

            val teachingLottery = TeachingLottery().apply {
                version = 3
                targetNumber = 0
                pointX = lotteryData.pointX
                pointY = lotteryData.pointY
                zOrder = lotteryData.zOrder
                startTime = lotteryData.startTime
                lotteryUid1 = lotteryData.lotteryUid1
                lotteryUid2 = lotteryData.lotteryUid2
                lotteryUid3 = lotteryData.lotteryUid3
            }
            RoomBasicCompat.useController {
                val controller: LiveRoomController = this
                EOLogger.d(tag, "teachingLottery = $teachingLottery")
                // Layout: version byte, targetNumber byte and 2 padding bytes, then little-endian
                // pointX, pointY and zOrder (12 bytes) and startTime plus three uids (32 bytes),
                // 48 in total. The byte order is switched only after the single bytes are written,
                // since it does not affect them.
                val paletteData = if (isClose) byteArrayOf()
                else ByteBuffer.allocate(48)
                        .run {
                            put(teachingLottery.version)
                            put(teachingLottery.targetNumber)
                            put(ByteArray(2))
                            order(ByteOrder.LITTLE_ENDIAN)
                            putInt(teachingLottery.pointX)
                            putInt(teachingLottery.pointY)
                            putInt(teachingLottery.zOrder)
                            putLong(teachingLottery.startTime)
                            putLong(teachingLottery.lotteryUid1)
                            putLong(teachingLottery.lotteryUid2)
                            putLong(teachingLottery.lotteryUid3)
                            array()
                        }
                val palette = Palette("TeachingAidkitLottery3", 0, 0, paletteData)
                val palettes = arrayListOf(palette)

                // On close the view is removed before the palette goes out.
                if (isClose) removeLotteryView()

                lotteryData = teachingLottery
                controller.sendPalette(palettes, 0)
            }
        }
    }
}
