/*
 * Decodes a result code, and only when it equals SUCCESS_CODE reads the header longs, operation,
 * identities and optional exclude list. Otherwise every other field keeps its default.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class MultiUpdateRoomMemberSettingsReceived : ReceivedMessage() {

    var resultCode: Int = 0
    var courseId: Long = 0
    var sid: Long = 0
    var cid: Long = 0
    var flags: Long = 0
    var operation: OperationType = OperationType.CANCEL
    var identities: List<RoomIdentity> = listOf()
    var excludeUids: LongArray = longArrayOf()

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        if (resultCode == SUCCESS_CODE) {
            courseId = buffer.long
            sid = buffer.long
            cid = buffer.long
            flags = buffer.long
            operation = OperationType.valueOf(buffer.get())

            identities = (0 until (buffer.get().toInt() and 0xFF))
                .map { RoomIdentity.valueOf(buffer.get()) }

            // The trailing exclude list is read only if bytes remain. Its count byte is masked to
            // 0–255 and is followed by that many eight-byte ids.
            if (buffer.hasRemaining()) {
                excludeUids = LongArray(buffer.get().toInt() and 0xFF)
                for (index in 0 until excludeUids.size) {
                    excludeUids[index] = buffer.long
                }
            }
        }
    }

}
