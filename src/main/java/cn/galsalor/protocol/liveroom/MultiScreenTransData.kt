/*
 * Decodes one relayed whiteboard packet from a ByteBuffer into an immutable MultiScreenTransData,
 * reading every field in a fixed order and advancing the buffer's position past them. Two parts
 * vary in size, the screen info bytes and the packet payload, and each is preceded by a four-byte
 * length that readLength checks before any array is allocated.
 */
package cn.galsalor.protocol.liveroom

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/**
 * 白板转发消息结构体
 */
data class MultiScreenTransData(
    val cid: Long,                      //发送方 cid
    val groupId: Byte,                  //白板所在的分组 id
    val screenId: Int,                  //白板 id
    val screenVersion: Int,             //白板的历史版本号
    val screenInfo: ScreenInfo?,        //白板的基本信息
    val totalBlockNumber: Short,        //总块数
    val blockOffset: Short,             //块索引
    val blockVersion: Int,              //块的版本号
    val totalPacketNumber: Byte,        //总包数
    val packetOffset: Byte,             //包索引
    val packetData: ByteArray?) {
    companion object {
        fun fromBuffer(buffer: ByteBuffer): MultiScreenTransData {
            val cid = buffer.long
            val groupId = buffer.get()
            val screenId = buffer.int
            val screenVersion = buffer.int
            // The screen info bytes are copied out first, so the outer buffer's position moves
            // past exactly that many bytes however ScreenInfo.fromBuffer parses them.
            val screenInfo = ScreenInfo.fromBuffer(ByteArray(readLength(buffer)).apply {
                buffer.get(this)
            })
            val totalBlockNumber = buffer.short
            val blockOffset = buffer.short
            val blockVersion = buffer.int
            val totalPacketNumber = buffer.get()
            val packetOffset = buffer.get()
            val length = readLength(buffer)
            val packetData = ByteArray(length)
            for(index in 0 until length) {
                packetData[index] = buffer.get()
            }
            return MultiScreenTransData(
                cid, groupId, screenId, screenVersion, screenInfo, totalBlockNumber,
                blockOffset, blockVersion, totalPacketNumber, packetOffset, packetData)
        }

        /**
         * Reads a four-byte length and throws BufferUnderflowException when it is negative or
         * larger than the bytes left. For example, a length of 10 with 6 bytes remaining throws
         * instead of allocating the array.
         */
        private fun readLength(buffer: ByteBuffer): Int {
            val length = buffer.int
            if (length < 0 || length > buffer.remaining()) {
                throw BufferUnderflowException()
            }
            return length
        }
    }

}
