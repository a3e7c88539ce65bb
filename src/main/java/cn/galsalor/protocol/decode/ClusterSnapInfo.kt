/*
 * Decodes one cluster snapshot record from a ByteBuffer. An id, a type and a short of flags are
 * always read. The low four flag bits then gate the base, user-config, member and message groups,
 * which are read strictly in that order. Fields of absent groups become -1, an empty list or null.
 * The id and the four decoded flags are logged at info level.
 */
package cn.galsalor.protocol.decode

import cn.galsalor.logger.LoggerFactory
import cn.galsalor.protocol.cluster.IMMessage
import org.json.JSONException
import java.nio.ByteBuffer

internal data class ClusterSnapInfo(
        val clusterId:Long,
        val clusterType:Short,
        val clusterFlags:Short,
        val clusterInfoTimeTag:Long,
        val clusterStatus:Byte,
        val userConfigTimeTag:Long,
        val readCursorMsgId:Long,

        val memberSnaps:List<MemberSnapInfo>?,
        val lastMsgId:Long,
        val displayableMsgNum:Int,
        val atMsgId:Long,
        val lastMsg:IMMessage?
) {
    companion object ClusterSnapInfoDecoder {
        @Throws(JSONException::class)
        fun decode(buffer: ByteBuffer): ClusterSnapInfo {
            val clusterId = buffer.long
            val clusterType = buffer.short
            val clusterFlags = buffer.short
            // Bits 0x1, 0x2, 0x4 and 0x8 are tested separately, so any combination is valid; e.g.
            // flags 0x9 reads only the base and message groups.
            val clusterBaseFlag = (clusterFlags.toInt() and 0x1) == 1
            val clusterUserFlag = (clusterFlags.toInt() and 0x2) == 2
            val clusterMemberFlag = (clusterFlags.toInt() and 0x4) == 4
            val clusterMsgFlag = (clusterFlags.toInt() and 0x8) == 8
            val clusterInfoTimeTag = if (clusterBaseFlag) buffer.long else -1L
            val clusterStatus: Byte = if (clusterBaseFlag) buffer.get() else -1
            val userConfigTimeTag = if (clusterUserFlag) buffer.long else -1L
            val readCursorMsgId = if (clusterUserFlag) buffer.long else -1L
            // An int count comes first, then 17 bytes per member: two longs and a byte. For
            // example, a count of 3 consumes 4 + 51 bytes. A count of zero or less gives an empty
            // range and an empty list.
            val memberSnaps: List<MemberSnapInfo> =
                    if (clusterMemberFlag) buffer.int.let {
                        (0 until it).map { MemberSnapInfo(buffer.long, buffer.long, buffer.get()) }
                    } else emptyList()
            // atMsgId is read before displayableMsgNum, which is the wire order, even though the
            // constructor lists them the other way round.
            val lastMsgId = if (clusterMsgFlag) buffer.long else -1L
            val atMsgId = if (clusterMsgFlag) buffer.long else -1L
            val displayableMsgNum = if (clusterMsgFlag) buffer.int else -1
            // The last message is parsed after every other group, so where it starts in the buffer
            // depends on all the flags before it.
            val lastMsg = if (clusterMsgFlag) IMMessage.parse(buffer, false) else null
            LoggerFactory.getLogger("ClusterSnapInfo").info("groupId = $clusterId ${clusterBaseFlag} ${clusterUserFlag} ${clusterMemberFlag} ${clusterMsgFlag}")
            // Fields are passed by position; lastMsgId, displayableMsgNum and atMsgId follow the
            // constructor order, not the read order.
            return ClusterSnapInfo(
                    clusterId,
                    clusterType,
                    clusterFlags,
                    clusterInfoTimeTag,
                    clusterStatus,
                    userConfigTimeTag,
                    readCursorMsgId,
                    memberSnaps,
                    lastMsgId,
                    displayableMsgNum,
                    atMsgId,
                    lastMsg)

        }
    }
}
