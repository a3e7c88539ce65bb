/*
 * Decodes a token unbind reply: a result code, then two lists, each with a one-byte count. The
 * first lists unbound tokens and the second failed ones, and each entry is a short platform type
 * and a string.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

/**
 * Description: Token解绑
 * 解绑的消息包
 */
class UnBindDeviceTokenReceived : ReceivedMessage() {
    var resultCode = 0
    var successTokens: List<PushPlatformTokenInfo> = emptyList()
    var failedTokens: List<PushPlatformTokenInfo> = emptyList()

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        // The count is read unsigned, so byte 0xC8 gives 200 rather than -56.
        var tokenSize = buffer.get().toInt() and 0xff
        successTokens = ArrayList(tokenSize)
        for (i in 0 until tokenSize) {
            successTokens += PushPlatformTokenInfo(
                    buffer.short,
                    ProtocolUtils.readString(buffer)
            )
        }

        tokenSize = buffer.get().toInt() and 0xff
        failedTokens = ArrayList(tokenSize)
        for (i in 0 until tokenSize) {
            // Each failed entry starts with an int, which is read and dropped to reach the short
            // and string after it.
            val code = buffer.int
            failedTokens += PushPlatformTokenInfo(
                    buffer.short,
                    ProtocolUtils.readString(buffer)
            )
        }
    }
}
