/*
 * Builds and parses a 40-byte request header. It has 6 plain bytes (magic, version, headerType,
 * headerSize, reserved0) followed by a 34-byte block of command fields. encode runs that block
 * through Security's EncryptByPubKey and decode through DecryptByPubKey, with reserved0 as a
 * parameter. Both must keep the same field order and widths. The companion factory stamps headers
 * with ProtocolConfig flags and a SequenceCounter number.
 */
package cn.galsalor.medusa.codec

import cn.galsalor.medusa.ProtocolConfig
import cn.galsalor.medusa.SequenceCounter
import cn.galsalor.security.Security
import io.netty.buffer.ByteBuf
import java.nio.Buffer
import java.nio.ByteBuffer
import kotlin.random.Random

class MedusaRequestBuilder private constructor() {
    var magic: Byte = 26
    var version: Byte = 3
    var headerType = 2.toShort()
    var headerSize: Byte = 34
    private var reserved0: Byte = 0
    var opcode: Byte = 1
    var offlineFlag: Byte = 0
    private var param2: Byte = 0
    var param3: Byte = 0
    private var extra: Short = 15
    var sequence = 1
    var timestamp: Long = 0
    var nonce: Long = 0
    var checkCode = 17039363
    var bodyLength = 0

    /**
     * buf must hold at least 40 readable bytes, or Netty throws IndexOutOfBoundsException; the
     * block length is fixed at 34 rather than taken from headerSize.
     */
    fun decode(buf: ByteBuf) {
        magic = buf.readByte()
        version = buf.readByte()
        headerType = buf.readShort()
        headerSize = buf.readByte()
        reserved0 = buf.readByte()
        val buffer = ByteArray(34)
        buf.readBytes(buffer)

        // Takes reserved0, read in plain form just above, as a parameter, so reserved0 has to come
        // before the block.
        Security.getInstance().DecryptByPubKey(buffer, buffer.size, reserved0.toShort(), 2)

        val buffer1 = ByteBuffer.wrap(buffer)
        // Widths 1+1+1+1+2+4+8+8+4+4 add up to the 34 bytes of the array.
        opcode = buffer1.get()
        offlineFlag = buffer1.get()
        param2 = buffer1.get()
        param3 = buffer1.get()
        extra = buffer1.short
        sequence = buffer1.int
        timestamp = buffer1.long
        nonce = buffer1.long
        checkCode = buffer1.int
        bodyLength = buffer1.int
    }

    fun encode(): ByteArray {
        // 6字节明文头 + 34字节加密头
        val buffer = ByteBuffer.allocate(40)
        buffer.put(magic)
        buffer.put(version)
        buffer.putShort(headerType)
        buffer.put(headerSize)
        buffer.put(reserved0)

        val buffer1 = ByteBuffer.allocate(34)
        buffer1.put(opcode)
        buffer1.put(offlineFlag)
        buffer1.put(param2)
        buffer1.put(param3)
        buffer1.putShort(extra)
        buffer1.putInt(sequence)
        buffer1.putLong(timestamp)
        buffer1.putLong(nonce)
        buffer1.putInt(checkCode)
        buffer1.putInt(bodyLength)

        val b = ByteArray(34)
        (buffer1 as Buffer).rewind()
        buffer1[b]

        Security.getInstance().EncryptByPubKey(b, b.size, reserved0.toShort(), 2)

        buffer.put(b)
        return buffer.array()
    }

    companion object RequestMessageFactory {
        /**
         * Seeded with 15, so the random opcodes come out in the same order on every run of the
         * process.
         */
        private val random = Random(15)

        /**
         * 创建默认的报文头
         */
        fun createDefault(): MedusaRequestBuilder {
            // Only magic and version come from ProtocolConfig; every other field keeps its
            // declared default.
            val builder = MedusaRequestBuilder()
            builder.magic = ProtocolConfig.configuration.protocolFlag.headFlag0
            builder.version = ProtocolConfig.configuration.protocolFlag.headFlag1
            return builder
        }

        fun create(
            checkCode: Int,
            bodyLength: Int,
            timestamp: Long = 0L,
            randomOpcode: Boolean = false,
            sequence: Int = 0
        ): MedusaRequestBuilder {
            val builder = MedusaRequestBuilder()
            builder.magic = ProtocolConfig.configuration.protocolFlag.headFlag0
            builder.version = ProtocolConfig.configuration.protocolFlag.headFlag1
            builder.timestamp = timestamp
            builder.checkCode = checkCode
            // 0 asks for the next value of the shared SequenceCounter; any other value is used as
            // given.
            builder.sequence = if (sequence == 0) {
                SequenceCounter.next()
            } else {
                sequence
            }
            // nextInt(15) yields 0 to 14; otherwise the opcode is -1, which is 0xFF on the wire.
            builder.opcode = if (randomOpcode) random.nextInt(15).toByte() else (-1).toByte()
            builder.bodyLength = bodyLength
            return builder
        }
    }
}
