/*
 * Decodes a custom-message response from a ByteBuffer in a fixed order: an Int result code, a
 * count-prefixed array of 64-bit uids, then the flags and tag ints.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.ReceivedMessage

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/**
 * 自定义消息响应
 */
class CustomMessageReceived : ReceivedMessage() {
    /**
     * 响应结果
     */
    var resultCode: Int = 0
    /**
     * 接收到自定义消息的用户uid数组
     */
    var targetUids: LongArray = LongArray(0)
    var msgFlags: Int = 0
    var tag: Int = 0

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        val size = buffer.int
        // Rejects a negative count, or one needing more than the remaining bytes at 8 per long,
        // before allocating; e.g. 20 bytes left allows at most 2 uids.
        if (size < 0 || size > buffer.remaining() / 8) {
            throw BufferUnderflowException()
        }
        targetUids = LongArray(size).apply {
            for (i in indices) {
                this[i] = buffer.long
            }
        }
        msgFlags = buffer.int
        tag = buffer.int
    }
}
