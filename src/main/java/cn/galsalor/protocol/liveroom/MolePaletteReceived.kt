/*
 * Wraps a received message whose decode fills mole from the buffer; reading mole before decode
 * throws.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage

import java.nio.ByteBuffer

class MolePaletteReceived : ReceivedMessage() {
    lateinit var mole: MolePalette

    override fun decode(buffer: ByteBuffer) {
        mole = MolePalette.fromBuffer(buffer)
    }
}
