/*
 * Builds IMMessage frames by hand and checks what IMMessage.parse reads back from them. A frame is
 * a long msgId, a long senderUid, an int type, an int body length followed by that many body
 * bytes, and then an int timestamp. A text body holds a long, a NUL-terminated UTF-8 string of
 * JSON or plain text, a short count followed by that many member longs, and, in the first test
 * only, a push string.
 */
package cn.galsalor.protocol.cluster

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class IMMessageParseTest {

    /**
     * Appends the NUL byte that ends each string on the wire. The size counts UTF-8 bytes, so 你好
     * adds 6 bytes, not 2.
     */
    private fun cString(s: String) = s.toByteArray(Charsets.UTF_8) + 0

    @Test
    fun textReplyIsDecodedFromBytes() {
        val text = cString("""{"strTalker":"Alice","content":"你好 world"}""")
        val push = cString("push")
        val body = ByteBuffer.allocate(8 + text.size + 2 + 16 + push.size)
            .putLong(77L).put(text).putShort(2).putLong(1001L).putLong(1002L).put(push).array()
        val bytes = ByteBuffer.allocate(8 + 8 + 4 + 4 + body.size + 4)
            .putLong(123456789L).putLong(42L).putInt(0x03060028).putInt(body.size).put(body).putInt(1700000000)
            .array()

        val buffer = ByteBuffer.wrap(bytes)
        val msg = IMMessage.parse(buffer)

        assertEquals(123456789L, msg.msgId)
        assertEquals(42L, msg.senderUid)
        assertEquals(MsgType.TEXT, msg.msgType)
        assertEquals(1700000000, msg.timestamp)
        // An empty buffer shows that parse read the whole declared body and the trailing
        // timestamp.
        assertFalse(buffer.hasRemaining())
        val reply = msg.msgData as ReplyMessage
        assertEquals("Alice", reply.senderName)
        assertEquals("你好 world", reply.content)
        assertArrayEquals(longArrayOf(1001L, 1002L), reply.targetMembers)
        assertEquals("push", reply.pushContent)
    }

    @Test
    fun plainTextKeepsRawContentAndNoSender() {
        val text = cString("just text")
        val body = ByteBuffer.allocate(8 + text.size + 2).putLong(0L).put(text).putShort(0).array()
        val bytes = ByteBuffer.allocate(24 + body.size + 4)
            .putLong(1L).putLong(2L).putInt(0x03060028).putInt(body.size).put(body).putInt(5).array()

        val reply = IMMessage.parse(ByteBuffer.wrap(bytes), false).msgData as ReplyMessage

        assertEquals("", reply.senderName)
        assertEquals("just text", reply.content)
        assertTrue(reply.targetMembers.isEmpty())
    }

    @Test
    fun bodyLengthPastTheEndThrows() {
        // An attachment body (0x03060029) whose declared length runs past the bytes left
        val bytes = ByteBuffer.allocate(24 + 4)
            .putLong(1L).putLong(2L).putInt(0x03060029).putInt(100).putInt(0).array()

        // Only 4 bytes follow the 24-byte header, far short of the declared 100, so reading the
        // body throws rather than returning less.
        assertThrows(BufferUnderflowException::class.java) { IMMessage.parse(ByteBuffer.wrap(bytes)) }
    }
}
