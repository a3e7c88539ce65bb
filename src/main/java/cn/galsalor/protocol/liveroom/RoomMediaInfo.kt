/*
 * Decodes media server info: a name, then an unsigned short count of IP entries, each an int
 * address followed by an unsigned short count of short ports. Only the buffer bounds these counts,
 * so truncated input throws BufferUnderflowException partway through the list.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer
import java.util.ArrayList

data class RoomMediaInfo(val serverName: String, val serverIpInfos: List<RoomMediaServerIpInfo>){
    companion object {
        fun fromBuffer(buffer:ByteBuffer):RoomMediaInfo{
            val serverName = ProtocolUtils.readString(buffer)
            val serverIpCount = buffer.short.toInt() and 0xFFFF
            val serverIpInfos = ArrayList<RoomMediaServerIpInfo>(serverIpCount).apply {
                for (i in 0 until serverIpCount){
                    val ip = buffer.int
                    val portCount = buffer.short.toInt() and 0xFFFF
                    val ports = ShortArray(portCount)
                    for (j in 0 until portCount){
                        // Ports stay signed shorts, so values above 32767 read as negative unless
                        // masked with 0xFFFF.
                        ports[j] = buffer.short
                    }
                    add(RoomMediaServerIpInfo(ip, ports))
                }
            }

            return RoomMediaInfo(serverName, serverIpInfos)
        }
    }

}
