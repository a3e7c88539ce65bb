/*
 * Holds one access server decoded by AllAccessServiceReceived: its IP as an int, a name, its ports
 * and its nested media servers. equals and hashCode are overridden so the ShortArray of ports
 * compares by content instead of by array identity.
 */
package cn.galsalor.protocol.basic

import java.util.Arrays

data class AccessServerInfo(val serverIP: Int,
                            val serverName: String?,
                            val port: ShortArray?,
                            val mediaServers: List<MediaServerInfo>?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (javaClass != other?.javaClass) return false

        other as AccessServerInfo

        if (serverIP != other.serverIP) return false
        if (serverName != other.serverName) return false
        // Arrays.equals counts two null port arrays as equal, and a null array and a non-null
        // array as unequal.
        if (!Arrays.equals(port, other.port)) return false
        if (mediaServers != other.mediaServers) return false

        return true
    }

    override fun hashCode(): Int {
        var result = serverIP
        result = 31 * result + (serverName?.hashCode() ?: 0)
        // Arrays.hashCode keeps the hash consistent with the content-based equals. A null port
        // array adds 0.
        result = 31 * result + (port?.let { Arrays.hashCode(it) } ?: 0)
        result = 31 * result + (mediaServers?.hashCode() ?: 0)
        return result
    }


}
