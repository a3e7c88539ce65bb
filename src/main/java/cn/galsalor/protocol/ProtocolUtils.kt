package cn.galsalor.protocol

import android.text.TextUtils
import com.google.gson.JsonParser
import java.io.File
import java.nio.ByteBuffer
import java.nio.charset.Charset
import org.json.JSONObject

object ProtocolUtils {
    @JvmStatic
    val emptyByteArray = ByteArray(0)

    @JvmStatic
    fun getCurrentTimestamp(): Int {
        // Whole seconds since the epoch, truncated, then narrowed to Int.
        return (System.currentTimeMillis() / 1000).toInt()
    }

    @JvmStatic
    fun getFileOrDirSize(filePath: String): Long {
        var sumSize = 0L
        val file = File(filePath)
        if (!file.exists()) return sumSize

        if (file.isDirectory) {
            // A null listing, such as from an unreadable directory, adds nothing to the total.
            file.listFiles()?.forEach {
                sumSize += getFileOrDirSize(it.path)
            }
        } else {
            sumSize += file.length()
        }

        return sumSize
    }

    @JvmStatic
    fun getStringByteLength(data: String?): Int {
        if (data.isNullOrEmpty()) {
            return 0
        }
        // Counts UTF-8 bytes, not chars, so "中" gives 3.
        return data.toByteArray().size
    }

    @JvmStatic
    fun int2Ip(ip: Int): String {
        var octet: Int
        var isISet = false
        return buildString {
            (3 downTo 0).forEach {
                octet = (ip shr (it * 8)) and 0xff
                if (isISet) append('.')
                append(octet)
                isISet = true
            }
        }
    }

    @JvmStatic
    fun isJson(content: String): Boolean {
        if (content.isEmpty()) {
            return false
        }
        return try {
            // Any parse failure yields false rather than throwing.
            JsonParser().parse(content)
            true
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun isSuccess(resultCode: Int): Boolean {
        // Zero is the only success code.
        return (resultCode == 0)
    }

    @JvmStatic
    fun parseAvatarCompatible(avatarUrl: String): String {
        var result = avatarUrl
        // Any other string is returned unchanged.
        if (isJson(result) && result.contains("CourseImg", true)) {
            val json = JSONObject(result)
            result = json.optString("CourseImg")
        }
        return result
    }

    @JvmStatic
    fun readFile(filePath: String): ByteArray? {
        val file = File(filePath)
        // Returns null only for a missing path; read errors still throw.
        if (!file.exists()) return null

        return file.readBytes()
    }


    // Distance from offset to the next zero byte; negative or zero when no terminator is found
    private fun getNullTerminatedLength(bytes: ByteArray, offset: Int): Int {
        var i = offset
        if (offset <= bytes.size) {
            while (i < bytes.size && bytes[i].toInt() != 0) {
                i++
            }
            // Without a terminator i becomes 0, so the result is -offset.
            if (i == bytes.size) {
                i = 0
            }
        } else {
            i = 0
        }
        return i - offset
    }

    @JvmStatic
    fun readString(buffer: ByteBuffer): String {
        val offset: Int = buffer.position()
        val value: Int = getNullTerminatedLength(buffer.array(), offset)
        // An empty string still consumes its terminator byte.
        return if (value == 0) {
            buffer.get()
            ""
        } else if (value <= 0 || value >= buffer.array().size - offset) {
            ""
        } else {
            val bytes = ByteArray(value)
            // Reads the text, then skips its zero terminator.
            buffer.get(bytes)
            buffer.get()
            String(bytes, Charset.forName("UTF-8"))
        }
    }

    @JvmStatic
    /* data  current value
     * pos  mask of the bits to change
     * v  1: set the bits    0: clear the bits
     * return      data have been changed     */
    fun setBit(data: Int, pos: Int, v: Byte): Int {
        // Here pos is a mask, not a bit index; toInt keeps the low 32 bits.
        return setBit(data.toLong(), pos.toLong(), v).toInt()
    }

    @JvmStatic
    fun setBit(data: Long, pos: Int, isEnable: Boolean): Long {
        // pos is 1-based, so pos 1 gives mask 1 and pos 4 gives 0b1000.
        val mask = (1L shl (pos - 1))
        // When clearing, mask.inv() is a full 64-bit mask, so only the chosen bit of data changes.
        return when (isEnable) {
            true -> {
                data or mask
            }
            else -> data and mask.inv()
        }
    }

    @JvmStatic
    /* data  current value
     * pos  mask of the bits to change
     * v  1: set the bits    0: clear the bits
     * return      data have been changed       */
    fun setBit(data: Long, pos: Long, v: Byte): Long {
        // Any v other than 0 or 1 returns data unchanged.
        var result = data
        //后几位的数字是 第一位为1，其余部分是多少个前置0就是它的第多少位，例：1000 第四位的后几位是1
        when (v.toInt()) {
            1 -> {
                result = result or pos
            }
            0 -> {
                result = result and pos.inv()
            }
        }
        return result
    }

    @JvmStatic
    fun toByteArray(data: String?): ByteArray {
        return when {
            // Empty input gives a fresh empty array; any other input gives its UTF-8 bytes.
            data.isNullOrEmpty() -> {
                ByteArray(0)
            }
            else -> {
                data.toByteArray()
            }
        }
    }
}

/**
 * Writes the UTF-8 bytes of this string and then its zero terminator, the string form that
 * ProtocolUtils.readString reads back; takes ProtocolUtils.getStringByteLength(this) + 1 bytes.
 */
fun String.writeString(buffer: ByteBuffer) {
    buffer.put(ProtocolUtils.toByteArray(this))
    buffer.put(0)
}
