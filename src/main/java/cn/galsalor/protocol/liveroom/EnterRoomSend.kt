/*
 * Encodes the enter-room request: three long ids, client type and OS flag, a zero-terminated
 * client flag string, the equipments long, then a zero-terminated alias. length() must count every
 * byte encode puts, because the buffer is allocated to that size.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

class EnterRoomSend(
        private val courseId: Long,
        private val sid: Long,
        private val cid: Long,
        private val clientType: Int,
        private val clientOsFlag: Byte,
        private val clientFlag: String,
        private val equipments: Long,
        private val alias: String
) : EncodablePacket() {

    override fun encode(): ByteArray {
        return ByteBuffer.allocate(length()).apply {
            putLong(courseId)
            putLong(sid)
            putLong(cid)
            putInt(clientType)
            put(clientOsFlag)
            put(ProtocolUtils.toByteArray(clientFlag))
            // A zero byte ends the variable-length client flag before the equipments long.
            put(0.toByte())
            putLong(equipments)
            put(ProtocolUtils.toByteArray(alias))
            put(0.toByte())
        }.array()
    }

    override fun length(): Int {
        // 8 * 3 + 4 + 1 + clientFlag length + 1 + equipments + alias length + 1
        return 39 + ProtocolUtils.getStringByteLength(clientFlag) + ProtocolUtils.getStringByteLength(alias)
    }
}
