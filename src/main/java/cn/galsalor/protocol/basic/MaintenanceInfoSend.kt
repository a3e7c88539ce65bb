/*
 * Encodes a maintenance-info request whose whole body is the client flag as converted by
 * ProtocolUtils.toByteArray, with length() reporting that byte count.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils

/**
 * 系统维护信息请求
 */
class MaintenanceInfoSend(
    /**
     * 标识
     */
    val clientFlag: String?
) : EncodablePacket() {

    override fun encode(): ByteArray {
        return ProtocolUtils.toByteArray(clientFlag)
    }

    override fun length(): Int {
        return ProtocolUtils.getStringByteLength(clientFlag)
    }
}
