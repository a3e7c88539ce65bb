/*
 * Decodes a server push that a member entered the room: three long ids, then a member record read
 * by RoomMemberInfo.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class EnterRoomNotify : ReceivedMessage() {
    /**
     * 课程id
     */
    var courseId: Long = 0

    /**
     * 频道id
     */
    var sid: Long = 0

    /**
     * 课室id
     */
    var cid: Long = 0

    /**
     * 成员信息
     */
    lateinit var memberInfo: RoomMemberInfo

    override fun decode(buffer: ByteBuffer) {
        courseId = buffer.long
        sid = buffer.long
        cid = buffer.long
        // memberInfo is lateinit, so reading it before decode runs throws
        // UninitializedPropertyAccessException.
        memberInfo = RoomMemberInfo.fromBuffer(buffer, true)
    }
}
