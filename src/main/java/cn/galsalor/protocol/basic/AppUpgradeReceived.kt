/*
 * Decodes the reply to an upgrade query. Upgrade details follow the result code only when it
 * equals SUCCESS_CODE; otherwise upgradeInfo stays null.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class AppUpgradeReceived : ReceivedMessage() {

    var resultCode: Int = 0

    var upgradeInfo: UpgradeInfo? = null

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        if (resultCode == SUCCESS_CODE) {
            upgradeInfo = UpgradeInfo.fromBuffer(buffer)
        }
    }

}
