/*
 * Plain value holder for one audio chunk, with its routing ids, an encoding type byte and the raw
 * payload.
 */
package cn.galsalor.protocol.liveroom

data class LiveAudioData(val cid: Long,
                         val groupId: Byte,
                         val channelId: Byte,
                         val type: Byte,
                         val data: ByteArray)
