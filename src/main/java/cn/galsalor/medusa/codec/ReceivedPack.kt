package cn.galsalor.medusa.codec

/**
 * 网络接收的数据结构
 */
data class ReceivedPack(
        val header: MedusaRequestBuilder,
        var body: ReceivedMessage? = null
)
