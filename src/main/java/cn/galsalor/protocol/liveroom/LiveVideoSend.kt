/*
 * Encodes LiveVideoData in the mixed order LiveVideoData.fromBuffer reads. Fields through dataSize
 * are big-endian, sequence onward is little-endian, and an fps byte is written only when index is
 * 0.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer
import java.nio.ByteOrder

class LiveVideoSend(private val data: LiveVideoData) : EncodablePacket() {
    override fun length(): Int {
        val indexZero = if (data.index.toInt() == 0) 1 else 0
        // The header is 15 big-endian bytes plus 12 little-endian bytes, making 27. Index 0 adds
        // the fps byte, so a 100-byte first packet takes 128 bytes.
        return 27 + indexZero + data.data.size
    }

    override fun encode(): ByteArray {
        val indexZero = if (data.index.toInt() == 0) 1 else 0

        ByteBuffer.allocate(length()).apply {
            putLong(data.cid)
            put(data.groupId)
            put(data.channelId)
            put(data.type)          // 编码类型
            putInt(data.dataSize)
            // From here on, writes to this new buffer are little-endian, and the bytes already
            // written stay big-endian.
            order(ByteOrder.LITTLE_ENDIAN)
            putInt(data.sequence)

            putShort(data.count)
            putShort(data.index)
            putShort(data.bodyMaxSize)
            putShort(data.bodySize)

            if (indexZero != 0) {
                put(data.fps)
            }

            put(data.data)                      // 编码数据
            return array()
        }
    }
}
