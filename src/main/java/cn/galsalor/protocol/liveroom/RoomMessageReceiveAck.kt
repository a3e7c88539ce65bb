/*
 * Holds one acknowledgement decoded by RoomMessageReceiveAckNotify.
 */
package cn.galsalor.protocol.liveroom

data class RoomMessageReceiveAck(
    val chatCommand: Int,
    val chatRspCode: Int,
    val chatSequence: Long,
    val appendix: ByteArray?
)
