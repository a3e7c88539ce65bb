/*
 * Sent to the room as a "TeachingAidkitTimer2" palette: a snapshot of the outer controller's
 * timer, built from its stored timeData and the live timer view. A status of -1 keeps the stored
 * status, and any other value replaces it. The snapshot is written back to outer.timeData, so the
 * next call measures from it. On close the payload is empty, and with isRecycler the controller is
 * released first.
 */
package cn.galsalor.liveroom.controllers

import app.classroom.video.TeachingTimeController
import app.question.excel.TeachingTimeUpData
import cn.galsalor.classin.logger.EOLogger
import cn.galsalor.common.util.NetworkTime
import cn.galsalor.control.LiveRoomController
import cn.galsalor.liveroom.widget.EoTeachingTimeView
import cn.galsalor.protocol.liveroom.Palette
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 发送教学计时器数据
 *
 * @param outer TeachingTimeController
 * @param status Int
 * @param isRestart Boolean
 * @param isClose Boolean
 * @param isRecycler Boolean
 */
class TeachingTimeDataSender(private val outer: TeachingTimeController,
                             private val status: Int, private val isRestart: Boolean
    , private val isClose: Boolean, private val isRecycler: Boolean) : Function1<LiveRoomController, Unit> {

    override fun invoke(controller: LiveRoomController) {
        outer.getOrCreateTimeView()?.let { timeView: EoTeachingTimeView ->
            val time = NetworkTime.getInstance().currentNetworkTime / 1000L
            val sendTimeData = TeachingTimeUpData().apply {
                version = 3
                targetNumber = 0
                pointX = outer.timeData.pointX
                pointY = outer.timeData.pointY
                zOrder = timeView.z.toInt()
                // The start time resets to now when none is stored, or when status 1 arrives
                // without a restart. Otherwise the stored start is kept.
                startTime = if (outer.timeData.startTime == 0L || (this@TeachingTimeDataSender.status == 1 && !isRestart)) time
                else outer.timeData.startTime
                this.status = if (this@TeachingTimeDataSender.status == -1) outer.timeData.status else this@TeachingTimeDataSender.status
                currentTime =
                    if (this@TeachingTimeDataSender.status == 0) 0 else timeView.getCurrentTime().toInt()
                // Pause time is the time since start minus the timer's current time, for example
                // now 1100, start 1000 and current 80 give 20. It is 0 when the stored or
                // requested status is 0, and negatives are clamped to 0.
                var pauseTime =
                    if (outer.timeData.status != 0 && this@TeachingTimeDataSender.status != 0) time - outer.timeData.startTime - timeView.getCurrentTime()
                    else 0L
                pauseTotalTime = (if (pauseTime < 0) 0L else pauseTime).toInt()
            }

            EOLogger.d(outer.tag, "sendTeachingTimeData $sendTimeData")
            // Release runs before the snapshot is stored and sent.
            if (isClose && isRecycler) outer.release()
            // Layout: version byte, targetNumber byte and 2 padding bytes, then little-endian
            // pointX, pointY and zOrder (12), startTime (8), and status, currentTime and
            // pauseTotalTime (12), 36 bytes in total.
            val paletteData = if (isClose) byteArrayOf()
            else ByteBuffer.allocate(36)
                .also { outBuffer ->
                    outBuffer.put(sendTimeData.version)
                    outBuffer.put(sendTimeData.targetNumber)
                    outBuffer.put(ByteArray(2))
                    outBuffer.order(ByteOrder.LITTLE_ENDIAN)
                    outBuffer.putInt(sendTimeData.pointX)
                    outBuffer.putInt(sendTimeData.pointY)
                    outBuffer.putInt(sendTimeData.zOrder)
                    outBuffer.putLong(sendTimeData.startTime)
                    outBuffer.putInt(sendTimeData.status)
                    outBuffer.putInt(sendTimeData.currentTime)
                    outBuffer.putInt(sendTimeData.pauseTotalTime)
                }.array()

            val palette = Palette("TeachingAidkitTimer2", 0, 0, paletteData)
            val palettes = arrayListOf(palette)

            outer.timeData = sendTimeData
            controller.sendPalette(palettes, 0)
        }
    }

}
