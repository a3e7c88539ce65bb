/*
 * Decodes avatar data: an 8-byte time tag followed by a string read through
 * ProtocolUtils.readString.
 */
package cn.galsalor.protocol.account

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

class UserAvatarInfo: ReceivedMessage() {
    var timeTag: Long = 0
        private set
    lateinit var avatar: String

    override fun decode(buffer: ByteBuffer) {
        timeTag = buffer.long
        avatar = ProtocolUtils.readString(buffer)
    }
}
