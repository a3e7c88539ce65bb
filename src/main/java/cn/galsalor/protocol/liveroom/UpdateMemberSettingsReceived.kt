/*
 * Decodes the reply to a member settings update; the fields after the result code are read only
 * when the server reports success.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

//设置用户属性
class UpdateMemberSettingsReceived:ReceivedMessage() {
    var resultCode=0
    var courseId=0L
    var sid=0L
    var cid=0L
    var targetUid=0L
    var flags=0L
    var operation=OperationType.CANCEL
    override fun decode(buffer: ByteBuffer) {
        resultCode=buffer.int
        // On any other code only resultCode is set, and every other field keeps its default.
        if(resultCode==SUCCESS_CODE){
            courseId=buffer.long
            sid=buffer.long
            cid=buffer.long
            targetUid=buffer.long
            flags=buffer.long
            operation=OperationType.valueOf(buffer.get())
        }
    }
}
