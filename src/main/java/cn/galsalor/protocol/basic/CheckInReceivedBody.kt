/*
 * Decodes a check-in reply into CheckInReceivedData. It reads, strictly in wire order, a result
 * code, a 16-byte session key, upgrade info, the IP as an int, a tips string and a commit
 * interval.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.ProtocolUtils

import java.nio.ByteBuffer

class CheckInReceivedBody : ReceivedMessage() {
    var resultCode: Int = 0
    lateinit var data: CheckInReceivedData

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        val sessionKey = ByteArray(16)
        buffer.get(sessionKey)
        val upgradeInfo = UpgradeInfo.fromBuffer(buffer)
        // The IP is kept as a raw int and is not converted to dotted form here.
        val clientInternetIP = buffer.int
        val clientPilotTips = ProtocolUtils.readString(buffer)
        val networkCommitInterval = buffer.int
        data = CheckInReceivedData(sessionKey, upgradeInfo, clientInternetIP, clientPilotTips, networkCommitInterval)
    }

}
