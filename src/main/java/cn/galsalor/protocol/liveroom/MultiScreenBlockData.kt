/*
 * Holds one block entry decoded by MultiScreenControlData.fromBuffer.
 */
package cn.galsalor.protocol.liveroom

data class MultiScreenBlockData(
    val blockOffset: Short,
    val blockVersion: Int,
    val totalPacketNumber: Byte,
    val packetOffsets: ByteArray
)
