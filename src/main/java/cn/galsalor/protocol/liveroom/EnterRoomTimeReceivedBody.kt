/*
 * Decodes the reply listing entry times by identity: an int result code, then on success an int
 * count and that many byte-and-int pairs.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * 获取进房时间返回
 *
 */
class EnterRoomTimeReceivedBody : ReceivedMessage() {

    var resultCode = 0

    var identityTimes: List<IdentityLiteEnterTime> = emptyList()

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        if (resultCode == SUCCESS_CODE) {
            val size = buffer.int
            identityTimes = ArrayList<IdentityLiteEnterTime>(size).apply {
                for (index in 0 until size) {
                    // Kotlin evaluates arguments left to right, so each entry's byte is read
                    // before its int.
                    add(IdentityLiteEnterTime(buffer.get(), buffer.int))
                }
            }
        }
    }
}
