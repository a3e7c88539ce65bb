/*
 * Encodes a custom-message request into a buffer sized by length(): uid count and 64-bit uids,
 * flags, tag, a size-prefixed appendix, a zero-terminated message, option, expiry time, then a
 * zero-terminated custom parameter.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils

import java.nio.ByteBuffer

/**
 * 自定义消息请求
 */
class CustomMessageSend(
    private val targetUids: LongArray,//接收者
    private val msgFlags: Int,
    private val tag: Int,
    private val appendix: ByteArray,//自定义消息内容
    private val message: String,
    /**
     * 4个字节
     */
    private val option: Int,
    /**
     * 4字节
     */
    private val expiryTime: Int,
    /**
     * 自定义参数
     */
    private val customParam: String) : EncodablePacket() {
    // strings are written as their bytes followed by a 0 terminator
    override fun encode(): ByteArray = ByteBuffer.allocate(length())
            .putInt(targetUids.size)
            .also { for (value in targetUids) it.putLong(value) }
            .putInt(msgFlags)
            .putInt(tag)
            .putInt(appendix.size)
            .put(appendix)
            .put(ProtocolUtils.toByteArray(message))
            .put(0)
            .putInt(option)
            .putInt(expiryTime)
            .put(ProtocolUtils.toByteArray(customParam))
            .put(0)
            .array()

    /**
     * Must match encode field for field, or put overflows the buffer or leaves trailing zeros;
     * e.g. 2 uids and a 3-byte appendix give 45 plus the message and customParam byte lengths.
     */
    override fun length(): Int = 4 + 8 * targetUids.size + 4 + 4 + 4 + appendix.size + ProtocolUtils.getStringByteLength(message) + 1 + 4 + 4 + ProtocolUtils.getStringByteLength(customParam) + 1
}
