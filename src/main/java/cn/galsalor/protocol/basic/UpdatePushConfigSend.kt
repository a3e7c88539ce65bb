/*
 * Encodes a push switch request as the uid long followed by one byte, 1 for enabled and 0 for
 * disabled.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class UpdatePushConfigSend(private val uid: Long, private val pushEnable: Boolean) : EncodablePacket() {

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(uid)
        buffer.put((if (pushEnable) 1 else 0).toByte())
        return buffer.array()
    }

    /**
     * 8 uid bytes plus 1 flag byte.
     */
    override fun length(): Int {
        return 9
    }
}
