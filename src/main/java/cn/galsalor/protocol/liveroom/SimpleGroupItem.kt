/*
 * Holds one group's id and name. fromBuffer reads a one-byte id first, then the name through
 * ProtocolUtils.readString, because arguments are evaluated left to right.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

class SimpleGroupItem(
        //组id
        var groupId: Byte,

        //组名称
        var groupName: String
) {
    companion object {
        fun fromBuffer(buffer: ByteBuffer): SimpleGroupItem {
            return SimpleGroupItem(buffer.get(), ProtocolUtils.readString(buffer))
        }
    }
}
