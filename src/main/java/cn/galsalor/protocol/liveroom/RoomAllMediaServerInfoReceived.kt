/*
 * Decodes a result code and, only when it equals SUCCESS_CODE, the client ISP, the client location
 * and a short-prefixed list of RoomMediaInfo entries. Otherwise the other fields keep their
 * defaults of zero and an empty list.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class RoomAllMediaServerInfoReceived: ReceivedMessage() {
    var resultCode: Int = 0

    @Suppress("MemberVisibilityCanBePrivate")
    var serverInfos: List<RoomMediaInfo> = emptyList()
    var clientISP = 0
    var clientLocation: Long = 0

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        if(resultCode == SUCCESS_CODE) {
            clientISP = buffer.int
            clientLocation = buffer.long
            val serverCount = buffer.getShort()
            serverInfos = Array(serverCount.toInt()) {
                RoomMediaInfo.fromBuffer(buffer)
            }.toList()
        }
    }

}
