/*
 * Encodes the device-token search request as a fixed 10-byte body.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.EncodablePacket

import java.nio.ByteBuffer

class SearchDeviceTokenSend(private val uid: Long,
                             private val option:Byte,
                             private val appScenario:Byte ): EncodablePacket() {
    /**
     * 8-byte uid + 1-byte option + 1-byte appScenario = 10.
     */
    override fun length(): Int  = 10

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(uid)
        buffer.put(option)
        buffer.put(appScenario)
        return buffer.array()
    }


}
