/*
 * Decodes an audio message made of cid, group, channel, type and a length-prefixed payload, which
 * is copied into a new array.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class LiveAudioReceived : ReceivedMessage() {
    lateinit var data: LiveAudioData

    override fun decode(buffer: ByteBuffer) {
        val cid = buffer.long
        val groupId = buffer.get()
        val channelId = buffer.get()
        val type = buffer.get()
        val size = buffer.int
        // A negative or oversized length is rejected before allocation, so a bad prefix throws
        // BufferUnderflowException instead of allocating a huge array.
        if (size < 0 || size > buffer.remaining()) {
            throw BufferUnderflowException()
        }
        val bytes = ByteArray(size)
        buffer.get(bytes)

        data = LiveAudioData(cid, groupId, channelId, type, bytes)
    }
}
