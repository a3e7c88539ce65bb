/*
 * Decodes the push-config query reply: result code, uid, then one flag byte.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.ReceivedMessage

import java.nio.ByteBuffer

class SearchPushConfigReceived : ReceivedMessage() {
    var resultCode: Int = 0
    var uid: Long = 0L
    var pushEnable: Boolean = false

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        uid = buffer.long
        // Only byte value 1 means enabled. A value of 0 or any other value gives false.
        pushEnable = buffer.get() == 1.toByte()
    }
}
