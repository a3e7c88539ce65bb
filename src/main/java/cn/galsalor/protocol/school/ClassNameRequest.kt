/*
 * Encodes a class name as a zero-terminated string followed by the eight-byte class id.
 */
package cn.galsalor.protocol.school

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

/**
 * 课程名字请求
 */
class ClassNameRequest(private val name: String, private val cid: Long) : EncodablePacket() {

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        // name bytes followed by a terminating zero
        buffer.put(ProtocolUtils.toByteArray(name))
        buffer.put(0)
        buffer.putLong(cid)
        return buffer.array()
    }

    /**
     * A name of 5 encoded bytes gives 14. toByteArray must yield exactly getStringByteLength
     * bytes, or encode breaks.
     */
    override fun length() = ProtocolUtils.getStringByteLength(name) + 1 + 8
}
