/*
 * Lazy log message supplier that prefixes the given default value with a marker.
 */
package cn.galsalor.liveroom

internal class CloudDiskDefaultLog(private val defaultValue: String) : () -> String {
    override fun invoke(): String {
        return "======defaultValue=======$defaultValue"
    }

}
