/*
 * Encodes a do-not-disturb setting as three big-endian longs: the target uid, the mutedCategories
 * value and a reserved zero.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

/***
 * 设置勿扰模式
 *
 */
class SetDisturbSend(private val uid: Long, private val mutedCategories: Long) : EncodablePacket() {

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        //要操作的uid用户
        buffer.putLong(uid)
        buffer.putLong(mutedCategories)
        //保留
        buffer.putLong(0)
        return buffer.array()
    }

    /**
     * Three eight-byte longs make 24 bytes.
     */
    override fun length(): Int {
        return 24
    }
}
