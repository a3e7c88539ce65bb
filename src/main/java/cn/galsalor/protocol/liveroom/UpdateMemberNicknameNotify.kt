/*
 * Decodes a member nickname update into a MemberLiteInfo built from four longs and then two
 * strings, read from the buffer in that order.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

class UpdateMemberNicknameNotify:ReceivedMessage() {
    lateinit var info:MemberLiteInfo
    override fun decode(buffer: ByteBuffer) {
        info=MemberLiteInfo(buffer.long,buffer.long,buffer.long,buffer.long,
            ProtocolUtils.readString(buffer),ProtocolUtils.readString(buffer))
    }
}
