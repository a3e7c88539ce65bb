/*
 * Decodes a room state notice: four longs, a state byte mapped through ClassroomState.valueOf,
 * then two ints, read in fixed order.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class RoomStateChangedNotify: ReceivedMessage() {

    var courseId        : Long  = 0

    var sid             : Long  = 0

    var cid             : Long  = 0

    var timeTag         : Long  = 0

    /**
     * Reading state before decode has run throws UninitializedPropertyAccessException.
     */
    lateinit var state  : ClassroomState

    var currentTime     : Int   = 0

    var closeDelay      : Int   = 0

    override fun decode(buffer: ByteBuffer) {
        this.courseId = buffer.long
        this.sid = buffer.long
        this.cid = buffer.long
        this.timeTag = buffer.long
        this.state = ClassroomState.valueOf(buffer.get())
        this.currentTime = buffer.int
        this.closeDelay = buffer.int
    }

}
