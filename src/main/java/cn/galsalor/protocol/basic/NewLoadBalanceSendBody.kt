/*
 * Builds the load-balance request as a byte array. encode fills a buffer sized by length() in a
 * fixed order: the client flag string, the count and IPs of failed servers, a manual flag, the ISP
 * index and the location code. ByteBuffer's default big-endian order applies.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.protocol.writeString

import java.nio.ByteBuffer

/**
 * 服务负载均衡请求/更新的数据
 *
 */
class NewLoadBalanceSendBody(private val clientFlag: String,
                             private val failedServerNum: Short,
                             private val serverIP_vec: IntArray,
                             private val isManualSetting:Byte=0,
                             private val ISPIdx:Int = 0,
                             private val locationCode:Long = 0):EncodablePacket() {

    override fun encode():ByteArray {
        val buffer = ByteBuffer.allocate(length())
        clientFlag.writeString(buffer)
        buffer.putShort(failedServerNum)
        // Only the first failedServerNum entries of serverIP_vec are written. The array must hold
        // at least that many, or the indexing throws.
        for (i in 0 until failedServerNum){
            buffer.putInt(serverIP_vec[i])
        }
        buffer.put(isManualSetting)
        buffer.putInt(ISPIdx)
        buffer.putLong(locationCode)

        return buffer.array()
    }

    /**
     * Example: with failedServerNum 2 the size is the string's byte length + 3 + 8 + 1 + 4 + 8, so
     * the string plus 24 bytes.
     */
    override fun length() :Int = ProtocolUtils.getStringByteLength(clientFlag) + 3 + failedServerNum*4+1+4+8

}
