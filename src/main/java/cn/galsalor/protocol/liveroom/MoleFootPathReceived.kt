/*
 * Wraps a received message whose decode fills moleFootPath from the buffer; reading moleFootPath
 * before decode throws.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage

import java.nio.ByteBuffer

class MoleFootPathReceived : ReceivedMessage() {
    lateinit var moleFootPath: MoleFootPath

    override fun decode(buffer: ByteBuffer) {
        moleFootPath = MoleFootPath.fromBuffer(buffer)
    }
}
