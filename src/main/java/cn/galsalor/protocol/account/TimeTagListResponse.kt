/*
 * Decodes a list of per-user time tags and keeps only the entries whose code equals SUCCESS_CODE.
 */
package cn.galsalor.protocol.account

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class TimeTagListResponse: ReceivedMessage() {
    lateinit var timeTags: List<UserGeneralTimeTag>

    override fun decode(buffer: ByteBuffer) {
        // Skips a 4-byte int and two shorts of header that this response does not keep.
        buffer.int
        buffer.short
        buffer.short
        val list = ArrayList<UserGeneralTimeTag>()
        // The count is one unsigned byte, so it runs from 0 to 255; for example byte 0xC8 gives
        // 200, not -56.
        val count = buffer.get().toInt() and 0xff
        for (i in 0 until count) {
            val code = buffer.int
            val uid = buffer.long
            val timeTag = buffer.long
            // Failed entries still have all 20 bytes read, which keeps later entries aligned.
            if (code == SUCCESS_CODE) {
                list.add(UserGeneralTimeTag(uid, timeTag))
            }
        }
        timeTags = list.toList()
    }
}
