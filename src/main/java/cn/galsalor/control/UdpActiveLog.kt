/*
 * Supplies the fixed log text announcing an active UDP media link.
 */
package cn.galsalor.control

object UdpActiveLog : () -> String {
    override fun invoke(): String {
        return "[媒体] UDP Active"
    }
}
