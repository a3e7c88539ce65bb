/*
 * Wraps one stamped data record and parses it from a buffer as a 2-byte stamp, a 4-byte length,
 * then that many bytes.
 */
package cn.galsalor.protocol.liveroom

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

data class FootPrint(
        /**
         * 记录时间戳 例如笔迹的数据源时间戳
         */
        val stamp: Short,
        /**
         * 具体数据
         */
        val data: ByteArray
) {

    /**
     * 指令id
     */
    val commandId: Byte by lazy { if (data.isNotEmpty()) data[0] else (-1).toByte() }

    /**
     * Both lazy ids fall back to -1 when data is too short; for example, a one-byte array gives
     * version -1.
     */
    val version: Byte by lazy { if (data.size > 1) data[1] else (-1).toByte() }

    companion object {

        fun fromBuffer(buffer:ByteBuffer):FootPrint{
            val stamp = buffer.short
            val length = buffer.int
            if (length > buffer.remaining()) {
                throw BufferUnderflowException()
            }
            val data = ByteArray(length)
            buffer.get(data)
            return FootPrint(stamp,data)
        }

    }

}
