/*
 * Decodes a token settings reply: a result code and a uid, then a list of applied settings and a
 * list of failed tokens, each with a one-byte count. Applied entries are rebuilt with the
 * operation fixed at 2. Failed entries keep only the platform type and the token.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

/**
 * Description: Token设置
 */
class UpdateDeviceTokenSettingsReceived : ReceivedMessage() {
    var resultCode = 0
    var uid = 0L
    // 设置成功Token设置（pushPlatformType, pushDeviceToken, operation, tokenSettings）
    var successTokenSettings: List<PushPlatformTokenSettingsInfo> = emptyList()
    // 设置失败Token设置（pushPlatformType, pushDeviceToken）
    var failedTokenSettings: List<PushPlatformTokenInfo> = emptyList()

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        uid = buffer.long

        var settingsSize = buffer.get().toInt() and 0xff
        successTokenSettings = ArrayList(settingsSize)
        for (i in 0 until settingsSize) {
            // Kotlin evaluates arguments left to right, so each entry is read as short, then
            // string, then the int tokenSettings; no operation byte is on the wire.
            successTokenSettings += PushPlatformTokenSettingsInfo(
                    PushPlatformTokenInfo(
                            buffer.short,
                            ProtocolUtils.readString(buffer)
                    ),
                    2.toByte(),
                    buffer.int
            )
        }

        settingsSize = buffer.get().toInt() and 0xff
        failedTokenSettings = ArrayList(settingsSize)
        for (i in 0 until settingsSize) {
            // A failed entry's leading int is read and dropped so the short and string line up.
            val code = buffer.int
            failedTokenSettings += PushPlatformTokenInfo(
                    buffer.short,
                    ProtocolUtils.readString(buffer)
            )
        }
    }
}
