/*
 * Decodes a client network info reply. On success it reads a transport flag, an IP, a port and
 * optional trailing fields into NetInfo.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.ProtocolUtils

import java.nio.ByteBuffer

class ClientNetInfoReceived : ReceivedMessage() {
    var resultCode: Int = 0
    var netInfo: NetInfo? = null
    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        // Any other result code leaves netInfo null and the rest of the buffer unread.
        if (resultCode != SUCCESS_CODE) return
        // Only the byte 1 counts as true; any other value gives false.
        val TCP = buffer.get() == 1.toByte()
        val ipLong = buffer.int
        // Masking keeps ports above 32767 positive; for example, short -1 becomes 65535.
        val port = buffer.short.toInt() and 0xFFFF
        val ip = ProtocolUtils.int2Ip(ipLong)
        // Replies that end after the port get 0 and 0L for the last two fields.
        if (buffer.hasRemaining()) {
            val serverMsgRate = buffer.int
            val serverBalanceStrategy = buffer.long
            netInfo = NetInfo(TCP, ipLong, ip, port, serverMsgRate, serverBalanceStrategy)
        } else {
            netInfo = NetInfo(TCP, ipLong, ip, port, 0, 0L)
        }

    }


}
