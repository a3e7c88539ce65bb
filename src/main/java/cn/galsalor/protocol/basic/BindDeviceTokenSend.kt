/*
 * Encodes a bind-device-token request into a buffer sized by length(). It writes the uid, the
 * token info fields with zero-terminated strings, and then the push option.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils

import java.nio.ByteBuffer

class BindDeviceTokenSend(private val uid: Long, private val deviceTokenInfo: DeviceTokenInfo, private val pushOption: Byte) : EncodablePacket() {
    override fun encode(): ByteArray {
        var buffer = ByteBuffer.allocate(length())
        buffer.putLong(uid)
        buffer.putShort(deviceTokenInfo.pushPlatformType)
        val tokenBytes = ProtocolUtils.toByteArray(deviceTokenInfo.token)
        buffer.put(tokenBytes)
        // A zero byte ends the token string. The description string below is ended the same way.
        buffer.put(0x00)
        buffer.put(deviceTokenInfo.authType)
        buffer.putInt(deviceTokenInfo.tokenSettings)
        buffer.put(deviceTokenInfo.appScenario)
        buffer.putShort(deviceTokenInfo.language)
        val desBytes = ProtocolUtils.toByteArray(deviceTokenInfo.description)
        buffer.put(desBytes)
        buffer.put(0x00)
        buffer.put(pushOption)
        return buffer.array()
    }

    override fun length(): Int {
        // This counts 8 bytes for the uid and 1 for the push option. The token info's byteSize
        // must equal every other byte that encode writes, or ByteBuffer throws an overflow or
        // leaves zero padding at the end.
        return 8 + 1 + deviceTokenInfo.byteSize
    }

}
