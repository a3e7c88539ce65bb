/*
 * Decodes a screen description notification into data through MultiScreenDescData.fromBuffer;
 * exceptions from that parse propagate out of decode.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class MultiScreenDescNotify : ReceivedMessage() {

    lateinit var data: MultiScreenDescData

    override fun decode(buffer: ByteBuffer) {
        data = MultiScreenDescData.fromBuffer(buffer)
    }
}
