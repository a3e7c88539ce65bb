/*
 * Decodes the server's reply that carries a result code followed by a string read through
 * ProtocolUtils.readString.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.ProtocolUtils

import java.nio.ByteBuffer

/**
 * 服务器反馈服务唯一标识
 *
 */
class ServiceNameReceivedBody  : ReceivedMessage() {
    /**
     * 返回结果
     */
    var resultCode: Int = 0
    /**
     * 服务器名称
     */
    lateinit var serverName: String


    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        // serverName is lateinit, so reading it before decode has run throws
        // UninitializedPropertyAccessException.
        serverName=ProtocolUtils.readString(buffer)
    }

}
