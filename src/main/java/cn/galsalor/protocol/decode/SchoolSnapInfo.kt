/*
 * Parses one school entry as two longs, sid then timestamp, which moves the buffer forward 16
 * bytes.
 */
package cn.galsalor.protocol.decode

import java.nio.ByteBuffer

data class SchoolSnapInfo(
        val sid: Long,
        val timestamp: Long
) {

    companion object {
        fun parse(buf: ByteBuffer): SchoolSnapInfo {
            val sid = buf.long
            val timestamp = buf.long
            return SchoolSnapInfo(sid = sid, timestamp = timestamp)
        }
    }
}
