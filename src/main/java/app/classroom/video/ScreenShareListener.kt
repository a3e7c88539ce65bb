/*
 * Relays screen-recorder callbacks to the live room through the shared DeskScreenSharedController.
 * onStart and onStop each send a 24-byte little-endian "ss" palette holding a flag, a zero int,
 * the sharer id, the width and the height; sharedData streams recorded chunks. The controller's
 * `liveRoomController` and `sharedView` are read fresh on every call, so once hide has nulled the
 * controller, every send is dropped. The `sharing` flag makes onStart send a different flag for
 * the first start than for repeats.
 */
package app.classroom.video

import android.util.Log

import cn.galsalor.control.LiveRoomController
import cn.galsalor.protocol.liveroom.Palette
import cn.galsalor.utils.AccountUtils

import com.galsalor.screenrecoder.widget.shared.SharedListener

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.ArrayList

class ScreenShareListener(private val controller: DeskScreenSharedController) : SharedListener {

    override fun onStart(mWidth: Int, mHeight: Int) {
        Log.i("DeskScreenSharedController", "onStart   mWidth = $mWidth , mHeight = $mHeight ")
        // The first start after a stop sends 0x01 and sets `sharing`; any further onStart while
        // still sharing sends 0x03 with the new width and height.
        val shareRequestStatus: Int
        if (!controller.sharing) {
            controller.sharing = true
            shareRequestStatus = 0x01
        } else {
            shareRequestStatus = 0x03
        }
        val liveRoomController = controller.liveRoomController
        val myAccountId: Long = AccountUtils.getCurrentLoginId()
        // Layout: int flag, int 0, long account id, int width, int height; for example 1280×720
        // puts 1280 at byte 16 and 720 at byte 20.
        val bb = ByteBuffer.allocate(24)
        bb.order(ByteOrder.LITTLE_ENDIAN)
        bb.putInt(shareRequestStatus)//	移动端共享请求标记位
        bb.putInt(0)        //	占位符
        bb.putLong(myAccountId)    //	共享人id
        bb.putInt(mWidth)        //	共享宽度
        bb.putInt(mHeight)        // 共享高度
        val mPalette = Palette("ss", myAccountId, 0, bb.array())
        val paletteList = ArrayList<Palette>()
        paletteList.add(mPalette)
        liveRoomController?.sendPalette(paletteList, 0)
    }

    override fun onStop() {
        Log.i("DeskScreenSharedController", "DeskScreenSharedController onStop")

        val bb = ByteBuffer.allocate(24)
        bb.order(ByteOrder.LITTLE_ENDIAN)
        bb.putInt(0x02)//	移动端共享请求标记位
        bb.putInt(0)        //	占位符
        bb.putLong(0)    //	共享人id
        bb.putInt(0)        //	共享宽度
        bb.putInt(0)        // 共享高度
        // Same zeroed 0x02 message that hide sends, so a stop reported by the recorder and one
        // forced by hide look alike to peers.
        val mPalette = Palette("ss", 0, 0, bb.array())
        val paletteList = ArrayList<Palette>()
        paletteList.add(mPalette)
        controller.liveRoomController?.sendPalette(paletteList, 0)
        // Cleared after sending, so the next onStart is treated as a fresh start and sends 0x01.
        controller.sharing = false
    }

    override fun sharedData(data: ByteArray?) {
        if (data != null) {
            // Null chunks are skipped. The frame rate comes from the shared view's config, or 6
            // when the view or its config is missing; toByte keeps only the low 8 bits.
            controller.liveRoomController?.sendShareVideoData(data, (controller.sharedView?.config?.video_fps ?: 6).toByte(), 0x00, 1)
        }
    }
}
