/*
 * Decodes the reply to a device-token search. It reads the result, uid and two flag bytes, then a
 * counted list whose entries are parsed one after another from the same buffer.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.ReceivedMessage

import java.nio.ByteBuffer

/**
 * 搜索设备token的返回
 */
class SearchDeviceTokenReceived : ReceivedMessage() {
    var resultCode: Int = 0
    var uid: Long = 0L
    var option: Byte = 0
    var appScenario:Byte = 0
    var tokenInfoList: List<DeviceTokenInfo> = emptyList()

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        uid = buffer.long
        option = buffer.get()
        appScenario = buffer.get()
        // The count is one unsigned byte, from 0 to 255. For example, byte 0xFF gives 255, not -1.
        val deviceTokenNum = buffer.get().toInt() and 0xFF
        tokenInfoList = mutableListOf<DeviceTokenInfo>().apply {
            for (i in 0 until deviceTokenNum){
                // Each fromBuffer call consumes one entry, so the next entry starts where this one
                // ends.
                add(DeviceTokenInfo.fromBuffer(buffer))
            }
        }
    }
}
