/*
 * Decodes the reply that lists access servers. It reads a result code, the client's ISP and
 * location, then a short-counted list of servers. Each server has a short-counted port array and a
 * short-counted list of media servers laid out the same way. decode fills the fields in buffer
 * order, so it must start at the message body. Before decode runs, the fields hold zero and an
 * empty list.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer
import java.util.ArrayList

class AllAccessServiceReceived : ReceivedMessage() {

    var resultCode: Int = 0

    var clientISP: Int = 0

    var clientLocation: Long = 0

    var serviceGroup: List<AccessServerInfo> = emptyList()

    override fun decode(buffer: ByteBuffer) {
        // All fields are read whatever the result code is, so the body must always carry the full
        // layout.
        resultCode = buffer.int

        clientISP = buffer.int

        clientLocation = buffer.long

        // Counts are signed shorts. A value above 32767 reads as negative, and then ArrayList or
        // ShortArray throws instead of decoding.
        val length = buffer.short.toInt()

        // Example: a count of 2 reads two blocks in a row. Each block is an int IP, a string, a
        // short port count with that many shorts, then a short media count.
        serviceGroup = ArrayList<AccessServerInfo>(length).apply {
            for (index in 0 until length) {
                val serverIP = buffer.int
                val serverName = ProtocolUtils.readString(buffer)
                val portLen = buffer.short.toInt()
                val port = ShortArray(portLen)
                for (i in 0 until portLen) {
                    port[i] = buffer.short
                }
                // A media server repeats the server layout without a media list of its own: an int
                // IP, a string name, a short count, then that many shorts.
                val mediaServerLen = buffer.short.toInt()
                val mediaServers = ArrayList<MediaServerInfo>(mediaServerLen).apply {
                    for (index2 in 0 until mediaServerLen) {
                        val mediaServerIp = buffer.int
                        val mediaServerName = ProtocolUtils.readString(buffer)
                        val mediaServerPortLen = buffer.short.toInt()
                        val mediaServerPort = ShortArray(mediaServerPortLen)
                        for (i2 in 0 until mediaServerPortLen) {
                            mediaServerPort[i2] = buffer.short
                        }
                        this.add(
                                MediaServerInfo(serverIP = mediaServerIp,
                                        serverName = mediaServerName,
                                        port = mediaServerPort)

                        )
                    }
                }
                this.add(
                        AccessServerInfo(serverIP = serverIP,
                                serverName = serverName,
                                port = port,
                                mediaServers = mediaServers)
                )

            }
        }

    }

}
