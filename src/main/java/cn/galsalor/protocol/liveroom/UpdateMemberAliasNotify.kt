/*
 * Decodes an alias change pushed without a result code: four longs followed by a string read
 * through ProtocolUtils.readString, stored in a lateinit field that only decode sets.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

class UpdateMemberAliasNotify : ReceivedMessage() {

    lateinit var aliasInfo: MemberAliasInfo

    override fun decode(buffer: ByteBuffer) {
        aliasInfo = MemberAliasInfo(
            buffer.long,
            buffer.long,
            buffer.long,
            buffer.long,
            ProtocolUtils.readString(buffer)
        )
    }
}
