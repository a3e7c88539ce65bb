package cn.galsalor.protocol.basic

/**
 * Identifies one offline message to acknowledge. OfflineAckSend writes each one as 20 bytes.
 */
data class OfflineAck(
    val sourceUid: Long,
    /**
     * 消息命令字
     */
    val command: Int,
    /**
     * 请求序列号
     */
    val sequence: Int,
    val dataLength: Int
)
