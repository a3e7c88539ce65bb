/*
 * Checks the Medusa codec's framing and encryption through a Netty EmbeddedChannel, with no
 * network. setUp sets the private key before creating the TCP instance, then wraps its codec for
 * the BASIC channel; tearDown releases the channel's buffers and the instance. The outbound test
 * writes a SendPack and reads the raw frame back. The inbound test writes a raw frame and reads
 * the decoded ReceivedPack.
 */
package cn.galsalor.medusa

import cn.galsalor.medusa.codec.MedusaRequestBuilder
import cn.galsalor.medusa.codec.ReceivedPack
import cn.galsalor.medusa.codec.SendPack
import cn.galsalor.protocol.basic.ClientNetInfoReceived
import cn.galsalor.protocol.login.AccountLoginRequest
import cn.galsalor.security.Security
import io.netty.buffer.ByteBuf
import io.netty.buffer.Unpooled
import io.netty.channel.embedded.EmbeddedChannel
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class MedusaFrameTest {
    private val key = "session-key".toByteArray()
    private lateinit var medusa: Medusa
    private lateinit var channel: EmbeddedChannel

    @Before
    fun setUp() {
        // The key must be set before newInstance, and the inbound body below is encrypted with it.
        Medusa.setPrivateKey(key)
        medusa = Medusa.newInstance(Medusa.ConnectType.TCP)
        channel = EmbeddedChannel(Medusa.MedusaCodec(medusa, Medusa.ChannelTag.BASIC))
    }

    @After
    fun tearDown() {
        channel.finishAndReleaseAll()
        medusa.release()
    }

    @Test
    fun outboundFrameIsEncryptedAndReadsBack() {
        val body = AccountLoginRequest("ab", "xy")
        // Check code, body length, timestamp 5, a random opcode and sequence 9; the opcode is
        // later read from the header to decrypt.
        val header = MedusaRequestBuilder.create(33619970, body.length(), 5L, randomOpcode = true, sequence = 9)
        channel.writeOutbound(SendPack(header, body))
        val out = channel.readOutbound<ByteBuf>()
        val frame = ByteArray(out.readableBytes()).also { out.readBytes(it) }
        out.release()

        // A frame is a 40-byte header, then the body, then one trailing byte, 0x0E.
        assertEquals(40 + body.length() + 1, frame.size)
        assertArrayEquals(byteArrayOf(0x1A, 3, 0, 2, 34, 0), frame.copyOf(6))
        assertEquals(0x0E.toByte(), frame.last())

        // Decoding the frame's header with a default builder must give back every field that was
        // written.
        val read = MedusaRequestBuilder.createDefault().apply { decode(Unpooled.wrappedBuffer(frame)) }
        assertEquals(33619970, read.checkCode)
        assertEquals(9, read.sequence)
        assertEquals(5L, read.timestamp)
        assertEquals(body.length(), read.bodyLength)
        assertEquals(header.opcode, read.opcode)

        val payload = frame.copyOfRange(40, 40 + body.length())
        // The payload differs from the plain body, so it was encrypted; decrypting it in place
        // with the header's opcode must restore the body.
        assertFalse(payload.contentEquals(body.encode()))
        Security.getInstance().DecryptByPubKey(payload, payload.size, read.opcode.toShort(), 2)
        assertArrayEquals(body.encode(), payload)
    }

    @Test
    fun inboundFrameIsDecryptedAndDecoded() {
        val cmd = 0x7E000001
        // Binding a decoder for cmd makes the codec build a ClientNetInfoReceived for that check
        // code.
        Medusa.bindDecoder { bind -> bind(cmd) { ClientNetInfoReceived() } }
        // 23 bytes: result 0, one byte, address 0x0A000001, port 443, an int and a long, in the
        // layout ProtocolPacketTest decodes.
        val body = ByteBuffer.allocate(23)
            .putInt(0).put(0).putInt(0x0A000001).putShort(443).putInt(1).putLong(2L).array()
        // Encrypted in place with the key set in setUp, which the codec uses to decrypt it.
        Security.getInstance().Encrypt(body, body.size, key, 2)
        val header = MedusaRequestBuilder.create(cmd, body.size, sequence = 3).encode()

        // Header, encrypted body and the trailing 0x0E in one buffer make one inbound frame.
        channel.writeInbound(Unpooled.wrappedBuffer(header, body, byteArrayOf(0x0E)))
        val packet = channel.readInbound<ReceivedPack>()

        assertEquals(cmd, packet.header.checkCode)
        assertEquals(3, packet.header.sequence)
        val reply = packet.body as ClientNetInfoReceived
        assertTrue(reply.isSuccess(reply.resultCode))
        assertEquals("10.0.0.1", reply.netInfo!!.ipAddress)
        assertEquals(443, reply.netInfo!!.port)
    }
}
