/*
 * Decodes the room default settings: room ids, flags and operation, a byte-counted list of
 * identity switches, a global settings long, a short-counted list of member settings, a group id
 * and an optional list of excluded uids.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

//房间默认属性
class UpdateRoomDefaultSettingsNotify:ReceivedMessage() {
    var courseId=0L
    var sid=0L
    var cid=0L
    var flags=0L
    var operation=OperationType.CANCEL
    var identitySettings:List<IdentityLiteSetting> = emptyList()
    var globalUserSettings=0L
    var memberSettings:List<MemberLiteSetting> = emptyList()
    var groupId:Byte=0
    var excludeUids:LongArray=longArrayOf()
    override fun decode(buffer: ByteBuffer) {
        courseId=buffer.long
        sid=buffer.long
        cid=buffer.long
        flags=buffer.long
        operation=OperationType.valueOf(buffer.get())
        // The count is read unsigned, so 0xFF gives 255 entries, not -1.
        val identityCount=buffer.get().toInt().and(0xff)
        identitySettings=ArrayList<IdentityLiteSetting>(identityCount).apply {
            repeat(identityCount){
               // Each entry is an identity byte, then a flag byte where only 1 means enabled.
               add(IdentityLiteSetting(RoomIdentity.valueOf(buffer.get()),buffer.get()== 1.toByte()))
            }
        }
        globalUserSettings=buffer.long
        // The member count is a signed short; if it is negative, repeat adds nothing and the
        // capacity clamps to 0.
        val memberCount=buffer.short.toInt()
        memberSettings=ArrayList<MemberLiteSetting>(memberCount.coerceIn(0,buffer.remaining())).apply {
            repeat(memberCount){
                add(MemberLiteSetting(buffer.long,MemberSettings(buffer.long,buffer.int,buffer.int)))
            }
        }
        groupId=buffer.get()
        // The exclude list is optional; a buffer that ends at groupId leaves excludeUids empty.
        if(buffer.hasRemaining()){
            val size=buffer.get().toInt().and(0xff)
            excludeUids=LongArray(size).apply {
                (0 until  size).forEach {
                    this[it]=buffer.long
                }
            }
        }
    }
}
