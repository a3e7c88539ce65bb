/*
 * Decodes an incoming video packet through LiveVideoData.fromBuffer, which also leaves the given
 * buffer in little-endian order.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class LiveVideoReceived : ReceivedMessage() {
    lateinit var data: LiveVideoData

    override fun decode(buffer: ByteBuffer) {
        data = LiveVideoData.fromBuffer(buffer)
    }
}
