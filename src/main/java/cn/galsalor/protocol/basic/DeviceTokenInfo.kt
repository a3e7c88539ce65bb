/*
 * Holds one device push-token record as a Parcelable; the companion's fromBuffer reads it from a
 * ByteBuffer, and byteSize gives its encoded size.
 */
package cn.galsalor.protocol.basic

import android.os.Parcelable

import cn.galsalor.protocol.ProtocolUtils

import java.nio.ByteBuffer

import kotlinx.android.parcel.Parcelize

@Parcelize
data class DeviceTokenInfo(
    /**
     * 关联的推送平台类型
     */
    val pushPlatformType: Short,
    /**
     * 设备号
     */
    val token: String?,
    /**
     * 接入码类型
     */
    val authType: Byte,
    /**
     * 令牌设置
     */
    val tokenSettings: Int,
    /**
     * 应用场景
     */
    val appScenario: Byte,
    /**
     * 语言id
     */
    val language: Short,
    /**
     * 描述信息
     */
    val description: String?
) : Parcelable {
    companion object {
        /**
         * Reads the fields in constructor order (short, string, byte, int, byte, short, string),
         * advancing the buffer position past the record.
         */
        fun fromBuffer(buffer: ByteBuffer): DeviceTokenInfo {
            return DeviceTokenInfo(
                buffer.short,
                ProtocolUtils.readString(buffer),
                buffer.get(),
                buffer.int,
                buffer.get(),
                buffer.short,
                ProtocolUtils.readString(buffer)
            )
        }
    }

    val byteSize: Int
        get() {
            // Mirrors fromBuffer's layout, adding 1 terminator byte after each string: fixed
            // fields total 2+1+4+1+2 = 10, so the result is 12 plus both string lengths.
            return 2 + ProtocolUtils.getStringByteLength(token) + 1 + 1 + 4 + 1 + 2 + ProtocolUtils.getStringByteLength(description) + 1
        }

}
