/*
 * Global protocol settings: the header flag bytes that the MedusaRequestBuilder factories copy
 * into headers, plus a mutable key.
 */
package cn.galsalor.medusa

object ProtocolConfig {
    data class ProtocolFlag(
        val headFlag0: Byte,
        val headFlag1: Byte,
        val footFlag: Byte
    )

    data class Configuration(
        var protocolFlag: ProtocolFlag
    )

    var key: ByteArray = ByteArray(0)
    val configuration: Configuration = Configuration(
            ProtocolFlag(0x1A, 0x03, 0x0E)
    )
}
