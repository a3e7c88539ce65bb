/*
 * Decodes a cluster event body. It reads a 14-byte header (type short, operator uid long, change
 * time int) and then a payload chosen by the type. The payload is rendered as a JSON string, and
 * for member additions and deletions the member ids are also kept as a raw LongArray.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.protocol.ProtocolUtils
import org.json.JSONArray
import org.json.JSONObject
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/**
 * 群事件信息
 */
class ClusterEventMsg(
    val operatorUid:Long,
    val action: EventMsgType,
    val content: String?,
    @Transient
    val members:LongArray?
) : BaseMessage() {
    companion object Decoder {
        private fun readMemberCount(buffer: ByteBuffer): Int {
            val count = buffer.int
            // Each member id takes 8 bytes, so with 20 bytes remaining the limit is 20 / 8 = 2,
            // and a count of 3 is rejected before any array is allocated.
            if (count < 0 || count > buffer.remaining() / 8) {
                throw BufferUnderflowException()
            }
            return count
        }

        fun decode(buffer:ByteBuffer) : ClusterEventMsg {
            val type = buffer.short
            val operatorUid = buffer.long
            val changeTime = buffer.int
            // Each branch yields a (type, JSON string, members) triple; members stays null for
            // status, name, transfer and unknown events.
            val (resultType,content,members) = when(type) {
                1.toShort() -> {
                    val resultType = EventMsgType.STATE_CHANGED
                    // The byte is stored as a JSON number, so a status of 2 becomes {"status":2}.
                    val newStatus = buffer.get()
                    //{"status": 状态值}
                    val content = JSONObject()
                    content.put("status",newStatus)
                    Triple(resultType,content.toString(),null)
                }
                2.toShort() -> {
                    val resultType = EventMsgType.NAME_CHANGED
                    // The new name comes before the old one on the wire, so these two reads must
                    // stay in this order.
                    val newName = ProtocolUtils.readString(buffer)
                    val oldName = ProtocolUtils.readString(buffer)
                    //{"name":新群名,"old_name":原群名}
                    val content = JSONObject()
                    content.put("name",newName)
                    content.put("old_name",oldName)
                    Triple(resultType,content.toString(),null)
                }
                3.toShort() -> {
                    val resultType = EventMsgType.TRANSFER
                    // The new owner's uid comes first, followed by the previous owner's uid.
                    val newOwner = buffer.long
                    val oldOwner = buffer.long
                    val content = JSONObject()
                    content.put("owner_uid",newOwner)
                    content.put("old_owner_uid",oldOwner)
                    Triple(resultType,content.toString(),null)
                }
                4.toShort() -> {
                    val resultType = EventMsgType.MEMBER_INCREASE
                    val memberCount = readMemberCount(buffer)
                    // LongArray calls its initializer for indexes 0 to n-1 in order, so the ids
                    // are read sequentially from the buffer.
                    val members = LongArray(memberCount){ buffer.long }
                    // The identity byte and the inviter uid follow the id list, so they can only
                    // be read once all ids are consumed.
                    val identity = buffer.get()
                    val inviteUid = buffer.long

                    val content = JSONObject()
                    content.put("members", JSONArray(members))
                    content.put("type", identity)
                    content.put("invite_uid", inviteUid)
                    Triple(resultType,content.toString(), members)
                }
                5.toShort() -> {
                    val resultType = EventMsgType.MEMBER_DELETE
                    val memberCount = readMemberCount(buffer)
                    val members = LongArray(memberCount){ buffer.long }
                    //{"members":[1,2,3]}
                    val content = JSONObject()
                    content.put("members", JSONArray(members))
                    Triple(resultType,content.toString(),members)
                }
                else -> {
                    // An unknown type reads nothing past the header, so any type-specific bytes
                    // stay in the buffer for the caller's next read.
                    Triple(EventMsgType.UNKNOWN,"{}",null)
                }
            }
            // Because members is marked transient, Java serialization and Gson's default settings
            // skip it, and only the JSON content carries the ids.
            return ClusterEventMsg(operatorUid = operatorUid, action = resultType, content = content, members = members)
        }
    }
}
