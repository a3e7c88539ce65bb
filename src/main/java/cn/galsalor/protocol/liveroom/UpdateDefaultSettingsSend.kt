/*
 * Encodes RoomDefaultSettings in the layout UpdateDefaultSettingsReceived parses, and always
 * writes the exclude-uid count even when the list is empty.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class UpdateDefaultSettingsSend(private val data: RoomDefaultSettings) : EncodablePacket() {
    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(data.courseId)
        buffer.putLong(data.sid)
        buffer.putLong(data.cid)
        buffer.putLong(data.flags)
        buffer.put(data.operation.operation)
        buffer.put(data.identitySettings.size.toByte())
        data.identitySettings.forEach {
            buffer.put(it.identity!!.value)
            buffer.put(if (it.onlineOnly) 1.toByte() else 0.toByte())
        }
        buffer.put(data.excludeUids.size.toByte())
        data.excludeUids.forEach {
            buffer.putLong(it)
        }
        return buffer.array()
    }

    /**
     * 33 is four longs plus the operation byte, so one identity and two excluded uids give 33 + 1
     * + 2 + 1 + 16 = 53 bytes.
     */
    override fun length(): Int = 33 + 1 + data.identitySettings.size * 2 + 1 + data.excludeUids.size * 8
}
