/*
 * Builds a new SimpleDateFormat on each call, so no formatter instance is shared between threads.
 * Locale.US keeps day and month names in English whatever the device language.
 */
package cn.galsalor.cos

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** HTTP dates (RFC 1123, GMT) for the COS request's Date header. */
object DateUtils {

    fun toString(timeMillis: Long): String =
        SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("GMT")
        }.format(Date(timeMillis))
}
