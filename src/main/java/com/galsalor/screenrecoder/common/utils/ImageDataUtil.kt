/*
 * Copies a ByteBuffer's readable bytes into a new array without moving the caller's buffer.
 */
package com.galsalor.screenrecoder.common.utils

import java.nio.ByteBuffer

object ImageDataUtil {
    /**
     * Copies the bytes from the buffer's position to its limit; the buffer's position is left as it was.
     */
    @JvmStatic
    fun getBytesFromByteBuffer(buffer: ByteBuffer?): ByteArray? {
        if (buffer == null) return null
        // The size is remaining(), which is limit minus position. For example, position 2 and
        // limit 10 give 8 bytes, and an empty buffer gives an empty array.
        val bytes = ByteArray(buffer.remaining())
        // The duplicate shares the content but has its own position, so only the duplicate's
        // position advances as get fills the array.
        buffer.duplicate().get(bytes)
        return bytes
    }
}
