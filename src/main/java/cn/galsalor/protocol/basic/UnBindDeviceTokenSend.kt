/*
 * Encodes a token unbind request: a one-byte count, then each token as a short platform type, its
 * string bytes and a zero terminator.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

/**
 * Description: Token解绑
 * 1.解绑的消息包
 * @param tokens 需要解绑的Token
 */
class UnBindDeviceTokenSend(private val tokens: List<PushPlatformTokenInfo>) : EncodablePacket() {

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        // Token数量
        buffer.put(tokens.size.toByte())
        // Token (pushPlatformType, token)
        for (info in tokens) {
            buffer.putShort(info.pushPlatformType)
            buffer.put(ProtocolUtils.toByteArray(info.token))
            buffer.put(0x00.toByte())
        }
        return buffer.array()
    }

    override fun length(): Int {
        // Each entry takes 2 bytes for the short and 1 for the terminator, plus the token bytes;
        // one 5-byte token gives 1 + 8 = 9.
        return 1 + tokens.sumBy { 3 + ProtocolUtils.getStringByteLength(it.token) }
    }
}
