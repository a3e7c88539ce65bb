/*
 * Decodes an incoming screen data transfer through MultiScreenTransData.fromBuffer and keeps the
 * result in data.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class MultiScreenDataTransReceived : ReceivedMessage() {

    lateinit var data: MultiScreenTransData

    override fun decode(buffer: ByteBuffer) {
        data = MultiScreenTransData.fromBuffer(buffer)
    }


}
