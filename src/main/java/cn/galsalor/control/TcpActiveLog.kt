/*
 * Supplies the fixed log text announcing an active TCP media link.
 */
package cn.galsalor.control

object TcpActiveLog : () -> String {
    override fun invoke(): String {
        return "[媒体] TCP Active"
    }
}
