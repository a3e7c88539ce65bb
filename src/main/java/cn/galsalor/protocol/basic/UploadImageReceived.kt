/*
 * Decodes the server reply to an image upload: an int result code, followed by the uid, tag and
 * length-prefixed appendix in the layout UploadImageSend uses.
 */
package cn.galsalor.protocol.basic

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * @Description:    图片上传服务器之后的返回
 */
class UploadImageReceived : ReceivedMessage() {
    var resultCode = 0
    var sourceUid = 0L
    var tag = 0
    var appendix = ByteArray(0)
    override fun decode(buffer: ByteBuffer) {
        buffer.run {
            resultCode = int
            sourceUid = long
            tag = int

            appendix = ByteArray(int)
            get(appendix)
        }
    }

}
