/*
 * Decodes the server time reply: a four-byte result code, then a four-byte server time, read in
 * the buffer's byte order.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * Description: SDK内部消息
 */

//获取服务器时间
class ServiceTimeReceived : ReceivedMessage() {
    var resultCode: Int =0
    var serverTime: Int =0
    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        //服务器时间
        serverTime = buffer.int
    }
}
