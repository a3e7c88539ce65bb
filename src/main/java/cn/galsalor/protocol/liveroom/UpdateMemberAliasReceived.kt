/*
 * Decodes an alias update reply whose body, four longs and a ProtocolUtils string, is read only
 * when the leading int result code equals SUCCESS_CODE; otherwise aliasInfo stays null.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

class UpdateMemberAliasReceived : ReceivedMessage() {

    var resultCode = 0

    var aliasInfo: MemberAliasInfo? = null

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        if (resultCode == SUCCESS_CODE) {
            aliasInfo = MemberAliasInfo(
                buffer.long,
                buffer.long,
                buffer.long,
                buffer.long,
                ProtocolUtils.readString(buffer)
            )
        }
    }
}
