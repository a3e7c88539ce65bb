/*
 * Pairs an IP held as an Int with an optional name and a Short port.
 */
package cn.galsalor.protocol.basic

data class IpAddress(
    val ip: Int,
    val ipName: String?,
    val port: Short
)
