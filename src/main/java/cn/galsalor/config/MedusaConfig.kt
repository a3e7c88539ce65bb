/*
 * Holds immutable client connection settings with defaults for debug, proxy and head/foot flag
 * bytes.
 */
package cn.galsalor.config

/**
 * The generated equals and hashCode compare the array properties by reference, not by contents.
 */
data class MedusaConfig(
    val protocolVersion: String?,
    val lbServers: Array<String>?,
    val lbPorts: ShortArray?,
    val apiServerHost: String?,
    val userAgent: String?,
    val deployType: DeployType?,
    val isDebug: Boolean = false,
    val disableHttpProxy: Boolean = true,
    val headFlag0: Byte = 0x1a,
    val headFlag1: Byte = 0x03,
    val footFlag: Byte = 0x0E
)
