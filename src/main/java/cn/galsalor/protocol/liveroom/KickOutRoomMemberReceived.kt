/*
 * Decodes a forced-removal notice: an int result code comes first, and only when it equals
 * SUCCESS_CODE are the ids, target user, operation byte and duration read.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * @类名： KickOutRoomMemberReceived
 * @描述： 强制踢除通告
 */
class KickOutRoomMemberReceived : ReceivedMessage() {

    var resultCode : Int = 0
    var courseId  :Long =0L
    var sid :Long =0L
    var cid :Long =0L
    var targetUid  :Long =0L
    var operation  :Byte =0
    var duration :  Int = 0

    override fun decode(buffer: ByteBuffer) {
        resultCode= buffer.int

        // On any other code the remaining fields keep their zero defaults.
        if (resultCode== SUCCESS_CODE) {
            courseId = buffer.long
            sid = buffer.long
            cid = buffer.long
            targetUid = buffer.long
            operation = buffer.get()
            duration = buffer.int
        }
    }
}
