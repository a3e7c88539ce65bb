package cn.galsalor.medusa.codec

/**
 * 需要发送的数据结构
 */
data class SendPack<T : EncodablePacket?>(
        val header: MedusaRequestBuilder,
        val body: T
)
