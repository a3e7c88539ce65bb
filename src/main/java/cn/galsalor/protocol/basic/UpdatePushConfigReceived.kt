/*
 * Decodes a push switch reply. The uid and the flag are read only after a zero result code, and
 * each only if bytes remain; otherwise they stay 0 and false.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * Description: 开关推送
 */
class UpdatePushConfigReceived : ReceivedMessage() {
    var resultCode: Int=0
    var uid: Long=0
    var pushEnable: Boolean=false

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        if (resultCode == 0) {
            if (buffer.hasRemaining()) {
                uid = buffer.long
            }
            if (buffer.hasRemaining()) {
                // Only byte 1 means enabled; any other value gives false.
                pushEnable = buffer.get() == 1.toByte()
            }
        }
    }
}
