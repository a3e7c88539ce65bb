/*
 * Decodes an incoming image notification in the same layout UploadImageSend writes: a long uid, an
 * int tag, then the appendix and photo bytes, each preceded by an int length.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class UploadImageNotify : ReceivedMessage() {
    var sourceUid = 0L
    var tag = 0
    var appendix = ByteArray(0)
    var photoData = ByteArray(0)

    override fun decode(buffer: ByteBuffer) {
        buffer.run {
            sourceUid = long
            tag = int

            appendix = ByteArray(int)
            get(appendix)

            photoData = ByteArray(int)
            get(photoData)
        }
    }
}
