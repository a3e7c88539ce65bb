/*
 * Decodes a member settings notice. It reads four header longs, an operation byte, an identity
 * list, a list of affected users with their settings, a group byte and an optional trailing list
 * of excluded uids, in that order.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class MultiUpdateRoomMemberSettingsNotify : ReceivedMessage() {
    var courseId: Long = 0
    var sid: Long = 0
    var cid: Long = 0
    var flags: Long = 0
    var groupId: Byte = 0
    var operation: OperationType = OperationType.CANCEL
    var identities: List<RoomIdentity> = listOf()
    var affectedUsers: List<MemberLiteSetting> = listOf()
    var excludeUids: LongArray = longArrayOf()

    override fun decode(buffer: ByteBuffer) {
        courseId = buffer.long
        sid = buffer.long
        cid = buffer.long
        flags = buffer.long
        operation = OperationType.valueOf(buffer.get())

        // The count byte is masked with 0xFF, so it reads as 0 to 255 rather than as a negative
        // number.
        identities = (0 until (buffer.get().toInt() and 0xFF))
            .map { RoomIdentity.valueOf(buffer.get()) }

        // The count is a signed two-byte short. Each entry reads a long and then MemberSettings
        // from a long and two ints, so each entry takes 24 bytes.
        affectedUsers = List(buffer.short.toInt()) {
            MemberLiteSetting(buffer.long, MemberSettings(buffer.long, buffer.int, buffer.int))
        }

        groupId = buffer.get()
        // The exclude list is optional. When no bytes remain after groupId, it keeps its empty
        // default.
        if (buffer.hasRemaining()) {
            excludeUids = LongArray(buffer.get().toInt() and 0xFF)
            for (index in 0 until excludeUids.size) {
                excludeUids[index] = buffer.long
            }
        }
    }
}
