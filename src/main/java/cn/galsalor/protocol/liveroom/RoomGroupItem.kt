/*
 * Decodes and encodes a room group: an id long, the name via ProtocolUtils, an unsigned short
 * member count, then each member through RoomGroupMember. encode sizes its buffer from length(),
 * which adds up the members' own lengths, so both must match what is written.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer
import java.util.ArrayList

data class RoomGroupItem(val groupId: Long, val groupName: String, val members: List<RoomGroupMember>){
    companion object {
        fun fromBuffer(buffer:ByteBuffer):RoomGroupItem{
            val groupId = buffer.getLong()
            val groupName = ProtocolUtils.readString(buffer)
            val groupMemberCount = buffer.getShort().toInt() and 0xFFFF
            val members = ArrayList<RoomGroupMember>(groupMemberCount)
            for (i in 0 until groupMemberCount){
                members.add(RoomGroupMember.fromBuffer(buffer))
            }
            return RoomGroupItem(groupId, groupName, members)
        }
    }


    fun encode():ByteArray{
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(groupId)
        buffer.put(ProtocolUtils.toByteArray(groupName))
        // The decoder reads this back unsigned, so counts up to 65535 round-trip.
        buffer.putShort(members.size.toShort())
        for (member in members) {
            buffer.put(member.encode())
        }
        return buffer.array()
    }

    fun length(): Int{
        var memberLen = 0
        for (member in members){
            memberLen += member.length()
        }
        // group id + name + member count
        return ProtocolUtils.getStringByteLength(groupName) + 8 + 2 + memberLen
    }
}
