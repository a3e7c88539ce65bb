/*
 * Fixed 10-byte group member record made of a user id long, a role byte and an invisible byte.
 * fromBuffer and encode use the same order, so changing one side means changing the other and
 * length().
 */
package cn.galsalor.protocol.liveroom

import java.nio.ByteBuffer

data class RoomGroupMember(val userId: Long, val role: Byte, val invisible: Byte){
    companion object {
        fun fromBuffer(buffer:ByteBuffer):RoomGroupMember{
            val userId = buffer.getLong()
            val role = buffer.get()
            val invisible = buffer.get()
            return RoomGroupMember(userId, role, invisible)
        }
    }

    fun encode():ByteArray{
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(userId)
        buffer.put(role)
        buffer.put(invisible)
        return buffer.array()
    }


    fun length(): Int{
        return 8 + 1 + 1
    }
}
