/*
 * Decodes a pushed equipment change of five longs with no operation byte, so the operation is
 * always set to OperationType.COVER.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class UpdateMemberEquipmentsNotify : ReceivedMessage() {

    lateinit var equipment: MemberEquipment

    override fun decode(buffer: ByteBuffer) {
        equipment = MemberEquipment(
            buffer.long,
            buffer.long,
            buffer.long,
            buffer.long,
            OperationType.COVER,
            buffer.long
        )
    }
}
