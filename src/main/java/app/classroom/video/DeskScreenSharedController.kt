/*
 * Ends a desk screen share and tears down its view. When `sharing` is set, hide sends a 24-byte
 * little-endian "ss" palette with flag 0x02 and zero id, width and height, then stops the
 * recorder. The `sharing` flag is cleared only by the listener's onStop. Whenever a container
 * exists, hide then clears state and empties and hides it.
 */
package app.classroom.video

import android.annotation.SuppressLint
import android.view.View

import cn.galsalor.control.LiveRoomController
import cn.galsalor.protocol.liveroom.Palette

import com.galsalor.screenrecoder.ScreenRecoderManager
import com.galsalor.screenrecoder.widget.shared.SharedView

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.ArrayList

@SuppressLint("LongLogTag")
class DeskScreenSharedController : ViewContext() {

    /**
     * Cleared by hide; nothing shown here sets it to true.
     */
    var containerVisible = false

    var sharedView: SharedView? = null

    var liveRoomController: LiveRoomController? = null

    /**
     * Set by ScreenShareListener.onStart and cleared by its onStop; hide only reads it.
     */
    var sharing = false


    fun hide() {
        if (sharing) {
            // 停止共享屏幕
            val bb = ByteBuffer.allocate(24)
            // 4 + 4 + 8 + 4 + 4 bytes fill the 24-byte buffer exactly, and the receiver must read
            // the same little-endian layout.
            bb.order(ByteOrder.LITTLE_ENDIAN)
            bb.putInt(0x02)//	移动端共享请求标记位
            bb.putInt(0)        //	占位符
            bb.putLong(0)    //	共享人id
            bb.putInt(0)        //	共享宽度
            bb.putInt(0)        // 共享高度
            val mPalette = Palette("ss", 0, 0, bb.array())
            val paletteList = ArrayList<Palette>()
            paletteList.add(mPalette)
            // If no live-room controller is set, the stop palette is skipped, but the recorder
            // below is still stopped.
            liveRoomController?.sendPalette(paletteList, 0)
            ScreenRecoderManager.stop()
        }
        val container = container
        if (container != null) {
            containerVisible = false
            // Dropping the controller makes the listener's later sends no-ops until it is
            // reassigned.
            liveRoomController = null
            container.visibility = View.GONE
            container.removeAllViews()
        }
    }

}
