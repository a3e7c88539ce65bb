/*
 * Encodes a 12-byte probe, a 4-byte sequence followed by an 8-byte timestamp, in the layout
 * ConnectInspectReceived decodes.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket

import java.nio.ByteBuffer

class ConnectInspectSend(private val sequence:Int,private val timestamp:Long) : EncodablePacket() {
    override fun length(): Int = 4 + 8
    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putInt(sequence)
        buffer.putLong(timestamp)
        return buffer.array()
    }
}
