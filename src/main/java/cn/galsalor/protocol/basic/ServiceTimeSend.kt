/*
 * Builds the server time request, whose body is the greeting's bytes followed by one zero
 * terminator.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

class ServiceTimeSend() : EncodablePacket() {
    private val hello =  "Hello Time!";

    override fun encode(): ByteArray {
        val result = ByteBuffer.allocate(length())
        //客户端问候语：Hello Time!
        result.put(ProtocolUtils.toByteArray(hello))
        //字符串结束符
        result.put(0x00.toByte())
        return result.array()
    }

    /**
     * The buffer is sized as the greeting's byte count plus one; encode overflows if this
     * disagrees with what toByteArray writes.
     */
    override fun length(): Int {
        return ProtocolUtils.getStringByteLength(
            hello
        ) + 1
    }
}
