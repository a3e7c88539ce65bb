/*
 * Describes a media server by an Int IP, an optional name and an array of Short ports.
 */
package cn.galsalor.protocol.basic

data class MediaServerInfo(
    val serverIP: Int,
    val serverName: String?,
    val port: ShortArray
)
