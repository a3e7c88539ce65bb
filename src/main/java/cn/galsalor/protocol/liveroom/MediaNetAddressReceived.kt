/*
 * Decodes a media address reply, which is a result code followed by an address only when the code
 * equals SUCCESS_CODE.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class MediaNetAddressReceived : ReceivedMessage() {
    var resultCode: Int = 0
    /**
     * This stays null whenever resultCode differs from SUCCESS_CODE.
     */
    var addr: MediaNetAddress? = null

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        if (resultCode == SUCCESS_CODE) {
            addr = MediaNetAddress(buffer.get(), buffer.int, buffer.short)
        }
    }
}
