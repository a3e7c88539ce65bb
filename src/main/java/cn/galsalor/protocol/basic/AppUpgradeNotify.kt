/*
 * Decodes a pushed upgrade notice: an int upgrade type, then upgrade details read by
 * UpgradeInfo.fromBuffer.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class AppUpgradeNotify : ReceivedMessage() {

    var upgradeType: Int = 0

    /**
     * Reading this before decode throws UninitializedPropertyAccessException.
     */
    lateinit var upgradeInfo: UpgradeInfo

    override fun decode(buffer: ByteBuffer) {
        upgradeType = buffer.int
        upgradeInfo = UpgradeInfo.fromBuffer(buffer)
    }

}
