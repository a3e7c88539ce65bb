/*
 * Formats, only when invoked, a log line pairing a CDN address with its URL.
 */
package cn.galsalor.control

import java.net.URL

class CdnSpeedUrlMessage(
        private val address: String,
        private val url: URL) : () -> String {
    override fun invoke(): String {
        return "CDN Speed $address url:$url"
    }
}
