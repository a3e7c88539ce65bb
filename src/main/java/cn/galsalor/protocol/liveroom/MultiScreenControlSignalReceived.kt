/*
 * Decodes an incoming control signal by passing the whole buffer to
 * MultiScreenControlSignal.fromBuffer.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class MultiScreenControlSignalReceived : ReceivedMessage() {

    /**
     * Reading this before decode has run throws UninitializedPropertyAccessException.
     */
    lateinit var signal: MultiScreenControlSignal

    override fun decode(buffer: ByteBuffer) {
        signal = MultiScreenControlSignal.fromBuffer(buffer)
    }

}
