/*
 * Decodes a reply holding a result code, plus a server name read through ProtocolUtils only when
 * that code equals SUCCESS_CODE.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

class MediaServerNameReceived: ReceivedMessage() {

    var resultCode: Int = 0
    /**
     * On a freshly built instance this stays empty when the result code is not SUCCESS_CODE.
     */
    var serverName = ""

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        if (resultCode == SUCCESS_CODE) {
            serverName = ProtocolUtils.readString(buffer)
        }
    }
}
