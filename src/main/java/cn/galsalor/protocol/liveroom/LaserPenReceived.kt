/*
 * Decodes an incoming laser-pen message by handing the buffer to LaserPenData.fromBuffer, and data
 * stays uninitialised until decode has run.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class LaserPenReceived : ReceivedMessage() {
    lateinit var data: LaserPenData

    override fun decode(buffer: ByteBuffer) {
        data = LaserPenData.fromBuffer(buffer)
    }
}
