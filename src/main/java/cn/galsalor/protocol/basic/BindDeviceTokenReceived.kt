/*
 * Decodes a bind-device-token reply by reading, in fixed wire order, a result code, the uid, a
 * token info block and two trailing single bytes.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.ReceivedMessage

import java.nio.ByteBuffer

class BindDeviceTokenReceived : ReceivedMessage() {
    var resultCode: Int = 0
    var uid: Long = 0
    lateinit var tokenInfo: DeviceTokenInfo
    var pushOption: Byte = 0
    var pushTokenNum: Byte = 0

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        uid = buffer.long
        // The token info block is read here, so the two bytes that follow come from wherever it
        // stops reading.
        tokenInfo = DeviceTokenInfo.fromBuffer(buffer)
        pushOption = buffer.get()
        pushTokenNum = buffer.get()
    }
}
