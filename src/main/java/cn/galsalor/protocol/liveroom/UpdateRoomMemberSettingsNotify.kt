/*
 * Decodes a member settings change: ids, flags and operation, then a MemberSettings built from a
 * long and two ints, then the member's group id byte.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

//用户信息变更通知
class UpdateRoomMemberSettingsNotify:ReceivedMessage() {
    var courseId=0L
    var sid=0L
    var cid=0L
    var targetUid=0L
    var flags=0L
    var operation=OperationType.CANCEL
    var groupId=0.toByte()
    lateinit var memberSettings:MemberSettings
    override fun decode(buffer: ByteBuffer) {
        courseId=buffer.long
        sid=buffer.long
        cid=buffer.long
        targetUid=buffer.long
        flags=buffer.long
        operation=OperationType.valueOf(buffer.get())
        // Arguments are evaluated left to right, so the long is read before both ints.
        memberSettings=MemberSettings(buffer.long,buffer.int,buffer.int)
        groupId=buffer.get()
    }
}
