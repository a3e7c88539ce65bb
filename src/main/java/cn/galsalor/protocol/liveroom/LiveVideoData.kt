/*
 * Holds one packet of a video frame and parses it. Cid, ids, type and dataSize are read in the
 * buffer's incoming order, and then the buffer is switched to little-endian for sequence, count,
 * index and the body sizes. The index-0 packet carries an extra fps byte that is counted in its
 * body size.
 */
package cn.galsalor.protocol.liveroom

import java.nio.ByteBuffer
import java.nio.ByteOrder

data class LiveVideoData(val cid: Long,
                         val groupId: Byte,
                         val channelId: Byte,
                         val type: Byte,
                         val dataSize: Int,
                         val sequence: Int,
                         val count: Short,
                         val index: Short,         /* 包序号，一般从0开始（每包序号） */
                         val bodyMaxSize: Short,   /* 包Body用户数据最大长度 */
                         val bodySize: Short,      /* 包Body用户数据长度 */
                         val fps: Byte,            /* 帧率 */
                         val data: ByteArray) {
    companion object {
        fun fromBuffer(buffer: ByteBuffer): LiveVideoData {
            val cid = buffer.long
            val groupId = buffer.get()
            val channelId = buffer.get()
            val type = buffer.get()
            val dataSize = buffer.int

            // 后续字段为小端序
            buffer.order(ByteOrder.LITTLE_ENDIAN)

            // The order change is made on the caller's buffer and is not undone, so any later
            // reads from it stay little-endian.
            val sequence = buffer.int
            val count = buffer.short
            val index = buffer.short
            val bodyMaxSize = buffer.short

            var realSize = buffer.short
            var fps: Byte = 0

            // 首包带帧率字节，不计入数据长度
            if (index == 0.toShort()) {
                // With a declared size of 101 on the first packet, 100 payload bytes remain after
                // the fps byte.
                realSize--
                fps = buffer.get()
            }

            val bytes: ByteArray
            
            // A negative size or one above bodyMaxSize yields an empty payload with nothing read,
            // while bodySize still keeps the adjusted size. A valid size larger than what remains
            // throws BufferUnderflowException.
            if (realSize >= 0 && realSize <= bodyMaxSize) {
                bytes = ByteArray(realSize.toInt())
                buffer.get(bytes)
            } else {
                bytes = ByteArray(0)
            }

            return LiveVideoData(cid, groupId, channelId, type, dataSize, sequence, count, index, bodyMaxSize, realSize, fps, bytes)
        }
    }
}
