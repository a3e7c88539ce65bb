/*
 * Encodes a profile save request: the user id long and a flags byte, followed by name and remark,
 * each ending in a zero byte, into a buffer sized by length().
 */
package cn.galsalor.protocol.login

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

class ProfileSaveRequest(
        private val userId:Long,
        private val flags:Byte,
        private val name:String?,
        private val remark:String?) : EncodablePacket(){
    override fun encode(): ByteArray {
        return ByteBuffer.allocate(length()).apply {
            putLong(userId)
            put(flags)
            put(ProtocolUtils.toByteArray(name))
            put(0)
            put(ProtocolUtils.toByteArray(remark))
            put(0)
        }.array()
    }

    override fun length(): Int {
        // Ten fixed bytes (8 + 1 + two terminators) plus both strings' byte lengths; e.g. a 4-byte
        // name and an empty remark give 14.
        return 8 + 1 + ProtocolUtils.getStringByteLength(name) + 1 + ProtocolUtils.getStringByteLength(remark) + 1
    }
}
