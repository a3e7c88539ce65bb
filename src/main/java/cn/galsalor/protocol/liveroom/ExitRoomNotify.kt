/*
 * Decodes a server push that a user left the room into an ExitRoomInfo.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * 服务器推送退出房间
 *
 */
class ExitRoomNotify : ReceivedMessage() {
    /**
     * 退出信息
     */
    lateinit var exitRoomInfo: ExitRoomInfo

    override fun decode(buffer: ByteBuffer) {
        // Arguments are evaluated left to right, so the buffer is read in constructor order: four
        // longs, then two bytes.
        exitRoomInfo = ExitRoomInfo(buffer.long, buffer.long, buffer.long, buffer.long, buffer.get(), buffer.get())
    }
}
