/*
 * Decodes a two-byte connection exception notice into a ConnectExceptionInfo.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage

import java.nio.ByteBuffer

class ConnectExceptionNotify : ReceivedMessage() {
    lateinit var exceptionInfo :ConnectExceptionInfo
    override fun decode(buffer: ByteBuffer) {
        // Kotlin evaluates arguments left to right, so the first byte becomes socketType.
        exceptionInfo = ConnectExceptionInfo(buffer.get(),buffer.get())
    }
}
