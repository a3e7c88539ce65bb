/*
 * Encodes an image upload request as a big-endian byte array holding the uid, the tag, the
 * length-prefixed appendix and the length-prefixed photo.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class UploadImageSend(
    private val sourceUid: Long,
    private val tag: Int,
    private val appendix: ByteArray,
    private val photoData: ByteArray
) : EncodablePacket() {

    override fun encode(): ByteArray {
        // The buffer is sized exactly by length(), so a field added here without its bytes there
        // makes a put throw BufferOverflowException.
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(sourceUid)
        buffer.putInt(tag)
        buffer.putInt(appendix.size)
        buffer.put(appendix)
        buffer.putInt(photoData.size)
        buffer.put(photoData)
        return buffer.array()
    }

    /**
     * For example, a 10-byte appendix and a 1000-byte photo give 8+4+4+10+4+1000 = 1030 bytes.
     */
    override fun length(): Int {
        //for sid + for tag + for appendix.size + appendix.length + for photo.size + photo.length
        return 8 + 4 + 4 + appendix.size + 4 + photoData.size
    }
}
