/*
 * Decodes a system custom message notice: an int tag, a length-prefixed appendix, then a string
 * read by ProtocolUtils, all packed into message.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.ProtocolUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class SystemCustomMessageNotify : ReceivedMessage() {
    lateinit var message: SystemCustomMessage

    override fun decode(buffer: ByteBuffer) {
        val tag = buffer.int

        val length = buffer.int
        // Bad lengths are rejected before allocating; for example, length 10 with 6 bytes left
        // throws at once.
        if (length < 0 || length > buffer.remaining()) {
            throw BufferUnderflowException()
        }

        val appendix = ByteArray(length)
        buffer.get(appendix)

        val body = ProtocolUtils.readString(buffer)

        message = SystemCustomMessage(tag, appendix, body)
    }
}
