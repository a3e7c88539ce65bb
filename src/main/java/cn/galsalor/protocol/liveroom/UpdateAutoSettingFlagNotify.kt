/*
 * Decodes a fixed 41-byte notification of five longs followed by one auto-set byte into mutable
 * fields that stay zero until decode runs.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class UpdateAutoSettingFlagNotify : ReceivedMessage() {

    var courseId: Long = 0
    var sid: Long = 0L
    var cid: Long = 0L
    var timeTag: Long = 0L
    var settingFlag: Long = 0L
    var autoSet: Byte = 0

    override fun decode(buffer: ByteBuffer) {
        courseId = buffer.long
        sid = buffer.long
        cid = buffer.long
        timeTag = buffer.long
        settingFlag = buffer.long
        autoSet = buffer.get()
    }
}
