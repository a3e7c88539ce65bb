/*
 * Decodes an acknowledgement carrying MultiScreenControlData by delegating to its fromBuffer; data
 * stays unset until decode runs.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class MultiScreenDataAckNotify : ReceivedMessage() {

    lateinit var data: MultiScreenControlData

    override fun decode(buffer: ByteBuffer) {
        data = MultiScreenControlData.fromBuffer(buffer)
    }
}
