/*
 * Decodes a live-room media server configuration by reading fields in table order from the
 * buffer's current position, advancing it as it goes. The server IP and port list are bundled into
 * a RoomMediaServerIpInfo, and a server name follows only if bytes remain.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.protocol.ProtocolUtils

import java.nio.ByteBuffer

/**
 * 直播配置
 * 设备连接地址信息：
 * 字段名      开始byte  字节大小  说明
 * 课程编号    0         8        long, 课程唯一标识
 * 序列id      8         8        long
 * cid         16        8        long
 * 服务器地址  24        4        int,  ip地址
 * 端口个数    28        2        short, 端口个数
 * 端口列表    30        2个数    端口列表
 * 媒体服务器  end      -1       服务器名称, 无剩余数据时为空
 */
data class RoomMediaServerInfo(
    val courseId: Long,
    val sid: Long,
    val cid: Long,
    val serverIpInfo: RoomMediaServerIpInfo,
    val serverName: String
) {
    companion object {

        /**
         * The buffer must hold at least 30 bytes plus 2 per port, or a read throws
         * BufferUnderflowException.
         */
        fun fromBuffer(buffer: ByteBuffer): RoomMediaServerInfo {
            val courseId = buffer.long
            val sid = buffer.long
            val cid = buffer.long
            val serverIP = buffer.int
            val clientPortCount = buffer.short
            // The count is a signed short, so a value of 0x8000 or more reads as negative and this
            // allocation throws.
            val clientPorts = ShortArray(clientPortCount.toInt())
            for (i in 0 until clientPortCount) {
                clientPorts[i] = buffer.short
            }
            val serverIpInfo =
                RoomMediaServerIpInfo(
                    serverIP,
                    clientPorts
                )
            // The name is optional and must be the last field. With 2 ports the fixed part ends at
            // byte 34, so a buffer limited to 34 bytes yields "".
            val serverName = if (buffer.hasRemaining()) {
                ProtocolUtils.readString(buffer)
            } else ""
            return RoomMediaServerInfo(
                courseId,
                sid,
                cid,
                serverIpInfo,
                serverName
            )
        }
    }
}
