package cn.galsalor.protocol.liveroom

/**
 * Carries a tagged binary payload between CollectDataNotify and CollectDataSend.
 */
data class CollectData(
        val courseId: Long,
        val sid: Long,
        val cid: Long,
        val tag: String,
        val data: ByteArray
)
