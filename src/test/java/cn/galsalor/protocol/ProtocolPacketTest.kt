/*
 * Checks the byte-level encode and decode of three protocol packets, with no channel involved.
 * Each test writes or expects a ByteBuffer by hand. Each decode also checks how far the buffer was
 * read, so a field read too few or too many times would show.
 */
package cn.galsalor.protocol

import cn.galsalor.protocol.basic.ClientNetInfoReceived
import cn.galsalor.protocol.basic.NetInfo
import cn.galsalor.protocol.login.AccountLoginRequest
import cn.galsalor.protocol.school.UserAndIdListResponse
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.nio.ByteBuffer

class ProtocolPacketTest {

    @Test
    fun loginRequestEncodesFieldsInWireOrder() {
        val request = AccountLoginRequest("ab", "xy")
        // The expected bytes follow the order the fields are written, and length() must equal
        // their count.
        val expected = byteArrayOf(2, 'a'.code.toByte(), 'b'.code.toByte(), 0, 1, 'x'.code.toByte(), 'y'.code.toByte(), 0, 1, 0)
        assertArrayEquals(expected, request.encode())
        assertEquals(expected.size, request.length())
    }

    @Test
    fun netInfoReplyDecodesOnSuccess() {
        val buffer = ByteBuffer.allocate(23)
            .putInt(0).put(1).putInt(0x01020304).putShort(-1).putInt(5).putLong(6L)
        buffer.flip()
        val reply = ClientNetInfoReceived().apply { decode(buffer) }
        assertEquals(NetInfo(true, 0x01020304, "1.2.3.4", 65535, 5, 6L), reply.netInfo)
        // The success path reads all 23 bytes.
        assertEquals(0, buffer.remaining())
    }

    @Test
    fun netInfoReplyStopsOnError() {
        // With result 7, which is non-zero, decode stops after the result code: 4 of the 11 bytes
        // are read and 7 remain.
        val buffer = ByteBuffer.allocate(11).putInt(7).put(1).putInt(0x01020304).putShort(80)
        buffer.flip()
        val reply = ClientNetInfoReceived().apply { decode(buffer) }
        assertEquals(7, reply.resultCode)
        assertNull(reply.netInfo)
        assertEquals(7, buffer.remaining())
    }

    @Test
    fun batchSchoolReplyDecodesItsOneSchool() {
        val name = "Hill".toByteArray()
        // Sized to exactly the bytes written: a 13-byte header whose 1 counts one school, a
        // 24-byte record with sid 77, then 9 bytes around the name "Hill" and a trailing int.
        val buffer = ByteBuffer.allocate(13 + 24 + 9 + name.size + 4)
            .putInt(0).putShort(0).putShort(0).put(1)
            .putInt(0).putLong(77L).putLong(5L).put(0).putShort(0).put(0).putInt(0)
            .put(ByteArray(4)).put(name).put(ByteArray(5)).putInt(9)
        buffer.flip()
        val reply = UserAndIdListResponse().apply { decode(buffer) }
        assertEquals(listOf(77L to "Hill"), reply.users.map { it.sid to it.name })
        // Every byte, the trailing int included, is consumed by decode.
        assertEquals(0, buffer.remaining())
    }
}
