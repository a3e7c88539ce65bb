/*
 * Gives every decoded reply a shared success test. Subclasses implement decode and can read the
 * rest of the body only when the code matches, as UserProfileResponse does.
 */
package cn.galsalor.medusa.codec

import org.json.JSONException
import java.nio.ByteBuffer

/**
 * 网络接收的报文体
 *
 * Medusa's decoder registry creates one per received frame (no-arg constructor) and hands it the
 * decrypted body. Subclasses read resultCode first and compare it with SUCCESS_CODE.
 */
abstract class ReceivedMessage {
    /**
     * Zero is the only success code, as in ProtocolUtils.isSuccess.
     */
    val SUCCESS_CODE: Int = 0

    /**
     * Example: isSuccess(0) is true, while any other code, such as 1 or -1, is false.
     */
    fun isSuccess(resultCode: Int): Boolean {
        return resultCode == SUCCESS_CODE
    }

    /**
     * Reads the body in field order, big-endian unless the packet says otherwise. Some bodies hold
     * JSON text, hence the JSONException.
     */
    @Throws(JSONException::class)
    abstract fun decode(buffer: ByteBuffer)
}
