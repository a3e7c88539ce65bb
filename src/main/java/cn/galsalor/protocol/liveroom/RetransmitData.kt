/*
 * Holds the cid, source uid and sequence numbers that RetransmitSend writes and RetransmitReceived
 * reads.
 */
package cn.galsalor.protocol.liveroom

data class RetransmitData(
        val cid: Long,
        val sourceUid: Long,
        val sequences: IntArray
)
