/*
 * Holds one multi-screen control signal and reads it from a buffer as a fixed 18-byte record: an
 * 8-byte cid, a 1-byte group id, two 4-byte ints and a 1-byte option.
 */
package cn.galsalor.protocol.liveroom

import java.nio.ByteBuffer

data class MultiScreenControlSignal(
    val cid: Long,
    val groupId: Byte,
    val screenId: Int,
    val screenVersion: Int,
    val controlOption: Byte
) {
    companion object {
        /**
         * Reads the fields in the order MultiScreenControlSignalSend writes them, using the
         * buffer's byte order; too few bytes throw BufferUnderflowException.
         */
        internal fun fromBuffer(buffer: ByteBuffer): MultiScreenControlSignal {
            val cid = buffer.long
            val groupId = buffer.get()
            val screenId = buffer.int
            val screenVersion = buffer.int
            val controlOption = buffer.get()
            return MultiScreenControlSignal(
                cid, groupId, screenId, screenVersion, controlOption
            )
        }
    }
}
