/*
 * Checks StringUtil's byte conversions against one ByteBuffer that holds a zero-terminated string
 * followed by a length-prefixed UTF-16BE string. Also checks DateTimeUtil's duration text and
 * session time formats.
 */
package cn.galsalor.common.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer
import java.util.Calendar

/**
 * Robolectric supplies the Application context that formatSession needs.
 */
@RunWith(RobolectricTestRunner::class)
class StringUtilDateTimeUtilTest {

    @Test
    fun zeroTerminatedAndLengthPrefixedStringsRoundTrip() {
        val bytes = StringUtil.getStringToBytes("中a")
        // The default encoding gives 4 bytes for this two-character string.
        assertEquals(4, StringUtil.getStringToByteLength("中a"))
        // 4 string bytes + 1 terminator + 4 for the int length + 4 bytes for "xy" in UTF-16BE = 13
        // bytes.
        val buffer = ByteBuffer.allocate(bytes.size + 1 + 4 + 4)
        buffer.put(bytes).put(0)
        buffer.putInt(StringUtil.getStringToByteLength("xy", "UTF-16BE")).put(StringUtil.getStringToBytes("xy", "UTF-16BE"))
        // flip sets the limit to the 13 bytes written and the position to 0 for reading.
        buffer.flip()
        // Counting from index 1 up to the zero at index 4 gives 3 bytes.
        assertEquals(3, StringUtil.getStringLength(buffer.array(), 1))
        // Reads up to the terminator and consumes it, leaving the position at the length int.
        assertEquals("中a", StringUtil.readString(buffer))
        // buffer.int reads the length 4, then exactly 4 bytes are decoded as UTF-16BE.
        assertEquals("xy", StringUtil.readString(buffer, buffer.int, "UTF-16BE"))
        // Both reads together consume all 13 bytes.
        assertEquals(0, buffer.remaining())
    }

    @Test
    fun durationsAndSessionTimes() {
        // 65 s gives mm:ss. From one hour on, as with 3661 s, an hours field is added.
        assertEquals("01:05", DateTimeUtil.second2time(65))
        assertEquals("01:01:01", DateTimeUtil.second2time(3661))
        val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 14); set(Calendar.MINUTE, 5) }
        val context = RuntimeEnvironment.getApplication()
        // With true the time is on a 12-hour clock, so 14:05 shows as 02:05. With false it stays
        // 14:05.
        assertEquals("02:05", DateTimeUtil.formatSession(context, today.time, true))
        assertEquals("14:05", DateTimeUtil.formatSession(context, today.time, false))
        val lastYear = (today.clone() as Calendar).apply { add(Calendar.YEAR, -1) }
        // For another year the text starts with a date, so only the time after the space is
        // checked.
        assertTrue(DateTimeUtil.formatSession(context, lastYear.time, false).endsWith(" 14:05"))
    }
}
