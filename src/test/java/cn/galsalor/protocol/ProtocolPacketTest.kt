package cn.galsalor.protocol

import cn.galsalor.protocol.basic.ClientNetInfoReceived
import cn.galsalor.protocol.basic.NetInfo
import cn.galsalor.protocol.login.AccountLoginRequest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.nio.ByteBuffer

class ProtocolPacketTest {

    @Test
    fun loginRequestEncodesFieldsInWireOrder() {
        val request = AccountLoginRequest("ab", "xy")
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
        assertEquals(0, buffer.remaining())
    }

    @Test
    fun netInfoReplyStopsOnError() {
        val buffer = ByteBuffer.allocate(11).putInt(7).put(1).putInt(0x01020304).putShort(80)
        buffer.flip()
        val reply = ClientNetInfoReceived().apply { decode(buffer) }
        assertEquals(7, reply.resultCode)
        assertNull(reply.netInfo)
        assertEquals(7, buffer.remaining())
    }
}
