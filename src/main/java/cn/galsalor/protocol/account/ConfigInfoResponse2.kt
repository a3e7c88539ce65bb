/*
 * Decodes a received message into a PersonalConfigInfo by reading fixed-width fields in order.
 */
package cn.galsalor.protocol.account

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class ConfigInfoResponse2 : ReceivedMessage() {
    lateinit var configInfo: PersonalConfigInfo

    override fun decode(buffer: ByteBuffer) {
        // The last long is optional: if nothing remains after the first 18 bytes (8 + 1 + 1 + 8),
        // zero is passed instead.
        configInfo = PersonalConfigInfo(
            buffer.long,
            buffer.get(),
            buffer.get(),
            buffer.long,
            if (buffer.hasRemaining()) buffer.long else 0
        )
    }
}
