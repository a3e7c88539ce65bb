/*
 * Pairs an identity byte with a serial string; parse reads them in that order, and both stay
 * private.
 */
package cn.galsalor.protocol.school

import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

data class ClassUserSN(private val identity: Byte, private val sn: String) {
    companion object {
        fun parse(buffer: ByteBuffer): ClassUserSN {
            return ClassUserSN(identity = buffer.get(), sn = ProtocolUtils.readString(buffer))
        }
    }
}
