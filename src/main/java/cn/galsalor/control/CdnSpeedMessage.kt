/*
 * Formats a log line only when invoked, giving a CDN address's measured time, e.g. "CDN Speed t n
 * host 120ms".
 */
package cn.galsalor.control

import cn.galsalor.protocol.basic.AddressItem

class CdnSpeedMessage(
        private val address: String,
        private val elapsed: Long,
        controller: BasicController,
        private val item: AddressItem,
        private val tag: String) : () -> String {
    override fun invoke(): String {
        return "CDN Speed $tag ${item.name} $address ${elapsed}ms"
    }
}
