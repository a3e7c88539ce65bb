/*
 * Decodes a maintenance-info response: an Int result code, then the client flag and the
 * maintenance JSON text, each read in that order by ProtocolUtils.readString.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.ProtocolUtils

import java.nio.ByteBuffer

class MaintenanceInfoReceived : ReceivedMessage() {
    /**
     * 响应结果
     */
    var resultCode: Int = 0
    /**
     * 标识
     */
    var clientFlag: String = ""
    /**
     * 系统维护信息，是一个json串
     */
    var maintenanceInfo: String = ""

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        clientFlag = ProtocolUtils.readString(buffer)
        maintenanceInfo = ProtocolUtils.readString(buffer)
    }
}
