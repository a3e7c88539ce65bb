/*
 * Decodes a 12-byte probe reply: an int sequence then a long timestamp, the layout
 * ConnectInspectSend writes.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage

import java.nio.ByteBuffer

class ConnectInspectReceived : ReceivedMessage() {
    var sequence:Int =0
    var timestamp :Long = 0L
    override fun decode(buffer: ByteBuffer) {
        sequence = buffer.int
        timestamp = buffer.long
    }

}
