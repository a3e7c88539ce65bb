/*
 * Decodes a collection notification into one CollectData: three longs, a string tag, then an int
 * length and that many payload bytes.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.ProtocolUtils

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class CollectDataNotify : ReceivedMessage() {
    lateinit var data: CollectData
    override fun decode(buffer: ByteBuffer) {
        val courseId = buffer.long
        val sid = buffer.long
        val cid = buffer.long
        val tag = ProtocolUtils.readString(buffer)
        val dataLength = buffer.int
        // A negative length, or one larger than the bytes left, is rejected before the array is
        // allocated. It surfaces as the same exception a short read would throw.
        if (dataLength < 0 || dataLength > buffer.remaining()) {
            throw BufferUnderflowException()
        }
        val data = ByteArray(dataLength)
        repeat(data.size) {
            data[it] = buffer.get()
        }
        this.data = CollectData(courseId, sid, cid, tag, data)
    }
}
