/*
 * Decodes an equipment update reply: when the int result code equals SUCCESS_CODE it reads four
 * longs, an operation byte and the equipments long; on other codes equipment stays null.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class UpdateMemberEquipmentsReceived : ReceivedMessage() {

    var resultCode = 0

    var equipment: MemberEquipment? = null

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        if (resultCode == SUCCESS_CODE) {
            equipment = MemberEquipment(
                buffer.long,
                buffer.long,
                buffer.long,
                buffer.long,
                OperationType.valueOf(buffer.get()),
                buffer.long
            )
        }
    }
}
