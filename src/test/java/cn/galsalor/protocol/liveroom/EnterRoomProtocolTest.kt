/*
 * Checks the live-room enter exchange byte by byte. EnterRoomSend must write its fields big-endian
 * in a fixed order, with NUL-terminated strings, and report that same size from length().
 * EnterRoomReceived must read a result code and, only when it is 0, a room record followed by its
 * members. The expected bytes are written out by hand, so any change to field order, width or
 * string ending in either class fails here.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.protocol.basic.ClientType
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.nio.ByteBuffer

class EnterRoomProtocolTest {

    @Test
    fun enterRoomRequestEncodesFieldsInWireOrder() {
        // Each field gets a distinct small value, so a swapped field shows up on the wrong byte;
        // the empty alias still costs its terminating zero.
        val send = EnterRoomSend(1L, 2L, 3L, 4, 5, "ab", 3L, "")
        val expected = byteArrayOf(
            0, 0, 0, 0, 0, 0, 0, 1,          // courseId
            0, 0, 0, 0, 0, 0, 0, 2,          // sid
            0, 0, 0, 0, 0, 0, 0, 3,          // cid
            0, 0, 0, 4,                      // clientType
            5,                               // clientOsFlag
            'a'.code.toByte(), 'b'.code.toByte(), 0, // clientFlag
            0, 0, 0, 0, 0, 0, 0, 3,          // equipments
            0                                // empty alias
        )
        // The expected size is 8+8+8+4+1+3+8+1 = 41 bytes.
        assertEquals(expected.size, send.length())
        assertArrayEquals(expected, send.encode())
    }

    @Test
    fun enterRoomReplyDecodesRoomAndMembers() {
        val body = ByteBuffer.allocate(256)
            .putInt(0)                                   // result code: success
            .putLong(1L).putLong(2L).putLong(3L)         // courseId, sid, cid
            .putLong(0x14L)                              // global settings: mute + banned
            .putInt(1)                                   // one member
            .putLong(100L)                               // uid
            .put(1).put(3).put(2).put(1)                 // online, identity LECTURER, group, role
            .put(0).put(0).put(0).put(0)                 // invisible, planned group/role/invisible
            .put(0).put(0).put(0)                        // reserved
            .putLong(0x12L).putInt(60).putInt(0)         // flags: on stage + banned
            .putLong(2L)                                 // equipments: microphone
            .put("A".toByteArray()).put(0)
            .put("Nick".toByteArray()).put(0)
            .put(0)                                      // empty mobile
            .putInt(CLIENT_TYPE).put(2)
        val received = EnterRoomReceived()
        // Only position() bytes are wrapped, so decode sees the written reply and not the unused
        // rest of the 256-byte buffer.
        received.decode(ByteBuffer.wrap(body.array(), 0, body.position()))

        assertEquals(0, received.resultCode)
        val room = received.roomInfo!!
        assertEquals(3L, room.cid)
        assertTrue(room.isMute)
        assertTrue(room.isBanned)
        val member = room.members.single()
        assertEquals(100L, member.uid)
        assertTrue(member.isOnline())
        assertEquals(RoomIdentity.LECTURER, member.identity)
        assertTrue(member.isOnStage())
        assertTrue(member.isBanned())
        assertFalse(member.isMute())
        assertEquals(60, member.userSettings.stageTime)
        assertTrue(member.isEnableMicrophone())
        assertFalse(member.isEnableCamera())
        assertEquals("A", member.alias)
        assertEquals("Nick", member.nickname)
        assertEquals("", member.mobile)
        assertEquals(CLIENT_TYPE, member.clientType.value)
        assertEquals(2.toByte(), member.clientOsFlag)
    }

    @Test
    fun enterRoomReplyWithErrorCodeHasNoRoom() {
        val received = EnterRoomReceived()
        // The reply is just a nonzero result code with nothing after it, so decode must stop
        // there; trying to read a room would underflow.
        received.decode(ByteBuffer.wrap(byteArrayOf(0, 0, 0, 7)))

        assertEquals(7, received.resultCode)
        assertNull(received.roomInfo)
    }

    private companion object {
        /**
         * One value feeds both the written bytes and the assertion.
         */
        val CLIENT_TYPE = ClientType.ANDROID_MOBILE.value
    }
}
