/*
 * Serializes an owner's path entry as owner id, one crumb byte, a zero-terminated path string, a
 * count and that many footprints. length sums the fixed fields and every footprint so that encode
 * allocates one exact buffer, and fromBuffer reads the fields back in the same order.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

/**
 * 全局足迹消息序列化
 */
data class GlobalMoleFootpath(
        /**
         * 所属用户uid
         */
        val ownerUId: Long,
        /**
         * 类型
         */
        val crumb: Byte,
        /**
         * 链接地址
         */
        val path: String,
        /**
         * 足迹记录
         */
        val footprint: List<GlobalFootprint>
) {

    fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(ownerUId)
        buffer.put(crumb)
        // string bytes followed by a zero terminator
        buffer.put(path.toByteArray())
        buffer.put(0.toByte())
        buffer.putInt(footprint.size)
        if (footprint.isNotEmpty()) {
            for (index in footprint.indices) {
                buffer.put(footprint[index].encode())
            }
        }
        return buffer.array()
    }

    fun length(): Int {
        var footerLength = 0
        if (!footprint.isNullOrEmpty()) {
            for (index in footprint.indices) {
                footerLength += footprint[index].length()
            }
        }
        // For example, a path counted as 5 bytes and one 9-byte footprint give 8 + 1 + 5 + 1 + 4 +
        // 9 = 28.
        return 8 + 1 + ProtocolUtils.getStringByteLength(path) + 1 + 4 + footerLength
    }

    companion object {

        @Throws
        fun fromBuffer(buffer: ByteBuffer): GlobalMoleFootpath {
            val ownerUId = buffer.long
            val crumb = buffer.get()
            val path = ProtocolUtils.readString(buffer)
            val footerCount = buffer.int

            // Capping capacity at the remaining byte count stops a large declared count from
            // pre-allocating a huge list; a short buffer then fails inside the loop.
            val footer = ArrayList<GlobalFootprint>(minOf(footerCount, buffer.remaining()))
            for (index in 0 until footerCount) {
                val item = GlobalFootprint.fromBuffer(buffer)
                footer.add(item)
            }
            return GlobalMoleFootpath(
                    ownerUId, crumb, path, footer
            )
        }

    }

}
