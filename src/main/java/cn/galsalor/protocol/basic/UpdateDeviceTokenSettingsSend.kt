/*
 * Encodes token setting changes for a uid: the uid, a one-byte count, then for each setting the
 * platform type, the zero-terminated token, the operation byte and the int settings.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

/**
 * Description: Token设置
 * 1.Token设置
 * @param uid 用户ID
 * @param settings 修改的Token设置（pushPlatformType, pushDeviceToken, operation, tokenSettings）
 */
class UpdateDeviceTokenSettingsSend(private val uid: Long,
                                    private val settings: List<PushPlatformTokenSettingsInfo>) : EncodablePacket() {

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(uid)
        // Token设置数量
        buffer.put(settings.size.toByte())
        // Token设置（pushPlatformType, pushDeviceToken, operation, tokenSettings）
        for (info in settings) {
            buffer.putShort(info.pushPlatformTokenInfo.pushPlatformType)
            buffer.put(ProtocolUtils.toByteArray(info.pushPlatformTokenInfo.token))
            buffer.put(0x00.toByte())
            buffer.put(info.operation)
            buffer.putInt(info.tokenSettings)
        }
        return buffer.array()
    }

    override fun length(): Int {
        // The header is 8 bytes for the uid and 1 for the count. Each entry adds 2 + 1 + 1 + 4 = 8
        // bytes plus the token, so a 10-byte token gives 18.
        return 8 + 1 + settings.sumBy { 7 + 1 + ProtocolUtils.getStringByteLength(it.pushPlatformTokenInfo.token) }
    }
}
