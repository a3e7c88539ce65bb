/*
 * Decodes the reply to a not-receiving-commands request: an int result code, the class id long,
 * then a one-byte count.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * 设置不接收命令包
 */
class SetNotReceivingCommandReceived : ReceivedMessage() {


    var resultCode = 0
    var classId = 0L
    var commands: IntArray? = null


    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        classId = buffer.long
        // The count is followed by that many ints, which are collected in order into commands.
        val total = buffer.get().toInt()
        val result = ArrayList<Int>(total)
        for (i in 0 until total) {
            result.add(buffer.int)
        }
        commands = result.toIntArray()
    }
}
