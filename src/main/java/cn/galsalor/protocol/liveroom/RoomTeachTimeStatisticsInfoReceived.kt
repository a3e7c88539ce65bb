/*
 * Reads the result code first and parses the statistics body only on SUCCESS_CODE. Otherwise
 * statisticsInfo stays null.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class RoomTeachTimeStatisticsInfoReceived: ReceivedMessage() {

    var resultCode: Int = 0

    var statisticsInfo: RoomTeachTimeStatisticsInfo? = null

    override fun decode(buffer: ByteBuffer) {
        this.resultCode = buffer.int
        if(resultCode == SUCCESS_CODE)
            this.statisticsInfo = RoomTeachTimeStatisticsInfo.fromBuffer(buffer)
    }

}
