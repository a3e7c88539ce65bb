/*
 * Text inputs are hashed as UTF-8 bytes. SHA-1 and HMAC-SHA1 results pass through toHex, giving 40
 * lower-case hex characters from their 20-byte output. getMD5 streams the file in 8 KB blocks
 * rather than loading it whole, then Base64-encodes the 16-byte digest into 24 characters.
 */
package cn.galsalor.cos

import android.util.Base64
import java.io.File
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Digests for the COS request signature: hex SHA-1 and HMAC-SHA1, and the Base64 MD5 of a file
 * for the Content-MD5 header.
 */
object DigestUtils {

    fun getSha1(content: String): String =
        toHex(MessageDigest.getInstance("SHA-1").digest(content.toByteArray(Charsets.UTF_8)))

    /** HMAC-SHA1 of [content] with [key], as lower-case hex. */
    fun getHmacSha1(content: String, key: String): String {
        val mac = Mac.getInstance("HmacSHA1")
        // The key string's UTF-8 bytes become the HMAC key.
        mac.init(SecretKeySpec(key.toByteArray(Charsets.UTF_8), "HmacSHA1"))
        return toHex(mac.doFinal(content.toByteArray(Charsets.UTF_8)))
    }

    /** Base64 of the MD5 of the file at [filePath]. */
    fun getMD5(filePath: String): String {
        val digest = MessageDigest.getInstance("MD5")
        File(filePath).inputStream().use { input ->
            val buffer = ByteArray(8192)
            var read = input.read(buffer)
            // read returns -1 at end of stream, which ends the loop.
            while (read > 0) {
                digest.update(buffer, 0, read)
                read = input.read(buffer)
            }
        }
        // NO_WRAP keeps the result free of line breaks, so it can be used directly as a header
        // value.
        return Base64.encodeToString(digest.digest(), Base64.NO_WRAP)
    }

    /**
     * %02x zero-pads every byte and prints negative bytes as unsigned values, for example 0x0a as
     * "0a" and -1 as "ff".
     */
    private fun toHex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }
}
