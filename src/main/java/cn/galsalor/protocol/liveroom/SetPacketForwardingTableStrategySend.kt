/*
 * Encodes a forwarding table: three longs, a one-byte item count, then each PolicyItem's encoded
 * bytes in list order.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class SetPacketForwardingTableStrategySend(val courseId: Long, val schoolId: Long, val classId: Long, val policy: MutableList<PolicyItem>) : EncodablePacket() {


    override fun encode(): ByteArray {
        return ByteBuffer.allocate(length()).run {
            putLong(courseId)
            putLong(schoolId)
            putLong(classId)
            put(policy.size.toByte())
            policy.forEach {
                put(it.encode())
            }
            array()
        }
    }

    override fun length(): Int {
        // The 25 is three longs plus the count byte, to which each item's length() is added. For
        // example, two 10-byte items give 45.
        return 25 + policy.sumBy { it.length() }
    }


}
