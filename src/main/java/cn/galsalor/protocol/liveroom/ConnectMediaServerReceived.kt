/*
 * Decodes a media-server connect reply: an int result code and, only when it equals SUCCESS_CODE,
 * a MediaConnectInfo built from the fields that follow. For any other code mediaConnectInfo stays
 * null.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.protocol.basic.ClientType
import cn.galsalor.protocol.basic.SocketType

import java.nio.ByteBuffer

class ConnectMediaServerReceived : ReceivedMessage() {
    var resultCode = 0

    var mediaConnectInfo: MediaConnectInfo? = null
    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        if (resultCode == SUCCESS_CODE) {
            // Arguments are read in order: three longs, an int client type, an OS flag byte, a
            // socket-type byte read unsigned, then the optional string.
            mediaConnectInfo = MediaConnectInfo(
                    buffer.long,
                    buffer.long,
                    buffer.long,
                    ClientType.valueOf(buffer.int),
                    buffer.get(),
                    SocketType.valueOf(buffer.get().toUByte().toInt()),
                    // the client flag may be absent from the packet
                    if (buffer.hasRemaining()) ProtocolUtils.readString(buffer) else ""
            )
        }
    }
}
