package cn.galsalor.protocol.liveroom

import cn.galsalor.protocol.ProtocolUtils

import kotlin.random.Random

/**
 *
 * 地址信息：
 * 字段名      开始byte  字节大小  说明
 * 服务器地址  0         4        int,  ip地址
 * 端口个数    4         2        short,端口个数
 * 端口列表    6         2个数    端口列表
 */
data class RoomMediaServerIpInfo(
    val serverIP: Int,
    val clientPorts: ShortArray
) {

    /**
     * The seed is the port count, so instances with equal port counts pick ports in the same
     * sequence.
     */
    private val random = Random(clientPorts.size)

    fun host(): String {
        return ProtocolUtils.int2Ip(serverIP)
    }

    /**
     * Picks one port at random on each call. An empty port list makes nextInt throw.
     */
    fun port(): Int {
        return clientPorts[random.nextInt(clientPorts.size)].toInt() and 0xFFFF
    }

}
