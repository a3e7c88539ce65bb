/*
 * Reads one class snapshot record from a ByteBuffer. A long id and a flag byte are always read;
 * three flag bits then choose which optional field groups follow, and any field not present is set
 * to -1.
 */
package cn.galsalor.protocol.decode

import java.nio.ByteBuffer

data class ClassSnapInfo(
        val cid:Long,
        val flags:Byte,
        val infoTimestamp:Long,
        val type:Short,
        val status:Byte,
        val prelectStatus:Byte,
        val startTime:Int,
        val vodTimestamp:Long,
        val identityTimestamp:Long,
        val identity:Byte,
        val released:Byte
){
    companion object ClassSnapInfoDecoder {

        fun decode(buffer:ByteBuffer):ClassSnapInfo
        {
            val classId = buffer.long
            val flags = buffer.get()
            // Bit 0x1 gates the 16-byte base group, 0x2 the vodTimestamp long, and 0x4 the 10-byte
            // identity group; e.g. flags 0x5 consumes 8 + 1 + 16 + 10 = 35 bytes and leaves
            // vodTimestamp at -1.
            val baseFlags = flags.toInt() and 0x1 == 1
            val infoFlags = flags.toInt() and 0x2 == 2
            val identityFlags = flags.toInt() and 0x4 == 4
            // Kotlin evaluates arguments left to right, so this argument order is the wire order,
            // and reordering them would misread the buffer.
            return ClassSnapInfo(
                    classId,
                    flags,
                    if (baseFlags) buffer.long else -1L,
                    if (baseFlags) buffer.short else -1,
                    if (baseFlags) buffer.get() else -1,
                    if (baseFlags) buffer.get() else -1,
                    if (baseFlags) buffer.int else -1,
                    if (infoFlags) buffer.long else -1L,
                    if (identityFlags) buffer.long else -1L,
                    if (identityFlags) buffer.get() else -1,
                    if (identityFlags) buffer.get() else -1
            )

        }
    }
}
