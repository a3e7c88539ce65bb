/*
 * Holds a time tag, an activity byte and upload and download strings, which parse reads in that
 * order.
 */
package cn.galsalor.protocol.school

import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

data class VodInfo(val timeTag: Long,
                   val activity: Byte,
                   val upload: String,
                   val download: String) {
    companion object {
        /**
         * ClassRelationInfo builds this same layout inline instead of calling parse, so both
         * places must change together.
         */
        fun parse(buffer: ByteBuffer): VodInfo {
            return VodInfo(timeTag = buffer.getLong(),
                    activity = buffer.get(),
                    upload = ProtocolUtils.readString(buffer),
                    download = ProtocolUtils.readString(buffer))
        }
    }
}
