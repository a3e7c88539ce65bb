/*
 * Decodes a received message whose payload is one UserGeneralInfo, parsed by UserGeneralInfo.read
 * from the buffer's current position.
 */
package cn.galsalor.protocol.account

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class GeneralInfoResponse: ReceivedMessage() {
    lateinit var generalInfo: UserGeneralInfo

    override fun decode(buffer: ByteBuffer) {
        generalInfo = UserGeneralInfo.read(buffer)
    }
}
