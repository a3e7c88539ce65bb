/*
 * Decodes the server's load-balance reply from a ByteBuffer into public fields. The fields are
 * read in wire order: result, IP, a counted port list, then an optional name. decode must run
 * before host() reads serverIP.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.ProtocolUtils

import java.nio.ByteBuffer

/**
 * 服务器反馈负载均衡结果
 */
class NewLoadBalanceReceivedBody : ReceivedMessage() {
    /**
     * 返回结果
     */
    var resultCode: Int = 0
    /**
     * 服务器IP
     */
    var serverIP: Int = 0
    /**
     * 客户端端口列表
     */
    var clientPorts: List<Short> = emptyList()
    /**
     * 服务器名称
     */
    var serverName: String = ""


    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        serverIP = buffer.int
        // The port count is read as a signed short and sizes the list. Each port then takes 2
        // bytes.
        val portCount = buffer.short
        val ports = ArrayList<Short>(portCount.toInt())
        for (i in 0 until portCount) {
            ports.add(buffer.short)
        }
        clientPorts = ports
        // The name is optional. If no bytes remain after the ports, serverName keeps its previous
        // value, which is empty by default.
        if (buffer.hasRemaining()) {
            serverName=ProtocolUtils.readString(buffer)
        }
    }

    fun host() = ProtocolUtils.int2Ip(serverIP)
}
