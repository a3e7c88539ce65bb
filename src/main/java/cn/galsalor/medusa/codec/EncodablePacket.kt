/*
 * Subclasses override encode and length together; the defaults describe an empty body of length
 * zero.
 */
package cn.galsalor.medusa.codec

/**
 * 需要发送的报文体
 *
 * encode() returns exactly length() bytes; length() is written to the frame header as the body
 * length. A packet that declares neither carries no body.
 */
abstract class EncodablePacket {
    open fun encode(): ByteArray {
        return ByteArray(0)
    }

    open fun length(): Int {
        return 0
    }
}
