/*
 * Decodes the access-server switch notice, reading one service status byte; any later bytes are
 * left unread.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * Description: 切换接入服务notify
 */
class SwitchAccessServerNotify : ReceivedMessage() {
    //服务状态
    var serviceStatus = 0.toByte()

    override fun decode(buffer: ByteBuffer) {
        serviceStatus = buffer.get()
    }
}
