/*
 * Decodes the reply to a default-settings update: an int result code and, only when it equals
 * SUCCESS_CODE, the settings body, which is built into a RoomDefaultSettings; on other codes data
 * stays null.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class UpdateDefaultSettingsReceived : ReceivedMessage() {

    var resultCode = 0

    var data: RoomDefaultSettings? = null

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        if (resultCode == SUCCESS_CODE) {
            val courseId = buffer.long
            val sid = buffer.long
            val cid = buffer.long
            val flags = buffer.long
            val operation = OperationType.valueOf(buffer.get())
            val identityList = mutableListOf<IdentityLiteSetting>()
            // Each identity entry takes two bytes, an identity byte and a flag where only 1 counts
            // as true, so an unsigned count of 2 consumes 4 bytes.
            val numberOfRemaining = buffer.get().toUByte().toInt()
            for (i in 0 until numberOfRemaining) {
                identityList.add(
                    IdentityLiteSetting(
                        RoomIdentity.valueOf(buffer.get()),
                        buffer.get() == 1.toByte()
                    )
                )
            }
            // The exclude list is optional, so a body that ends right after the identity entries
            // yields an empty array.
            val excludeUids = if (buffer.hasRemaining()) {
                val n = buffer.get().toUByte().toInt()
                LongArray(n) {
                    buffer.long
                }
            } else {
                longArrayOf()
            }
            data = RoomDefaultSettings(
                courseId = courseId,
                sid = sid,
                cid = cid,
                flags = flags,
                operation = operation,
                identitySettings = identityList,
                excludeUids = excludeUids
            )
        }
    }
}
