/*
 * Encodes LiveAudioData in the order LiveAudioReceived reads it, writing the payload length just
 * before the payload bytes.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class LiveAudioSend(private val data: LiveAudioData) : EncodablePacket() {
    override fun length(): Int {
        // The header is 8 + 1 + 1 + 1 + 4 = 15 bytes, so a 100-byte payload gives 115.
        return 15 + data.data.size
    }

    override fun encode(): ByteArray {
        ByteBuffer.allocate(length()).apply {
            putLong(data.cid)
            put(data.groupId)
            put(data.channelId)
            put(data.type)                      // 编码类型
            putInt(data.data.size)              // 编码数据长度
            put(data.data)                      // 编码数据
            return array()
        }
    }
}
