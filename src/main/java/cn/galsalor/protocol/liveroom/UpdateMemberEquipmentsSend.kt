/*
 * Encodes a MemberEquipment as four longs, the operation byte and the equipments long, the layout
 * UpdateMemberEquipmentsReceived reads after its result code.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class UpdateMemberEquipmentsSend(private val equipment: MemberEquipment) : EncodablePacket() {
    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(equipment.courseId)
        buffer.putLong(equipment.sid)
        buffer.putLong(equipment.cid)
        buffer.putLong(equipment.targetUid)
        buffer.put(equipment.operation!!.operation)
        buffer.putLong(equipment.equipments)
        return buffer.array()
    }

    /**
     * Four longs and the operation byte make 33, and the equipments long adds 8.
     */
    override fun length(): Int = 33 + 8
}
