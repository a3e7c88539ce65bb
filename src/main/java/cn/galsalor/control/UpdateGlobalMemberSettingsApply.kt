/*
 * Applies a cluster-operation response to a local ClusterEntity, recomputing globalMemberSettings
 * through ProtocolUtils.setBit and recording the response's sequence as the time tag.
 */
package cn.galsalor.control

import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.protocol.cluster.ClusterOperationResponse
import cn.galsalor.storage.database.entity.cluster.ClusterEntity

internal class UpdateGlobalMemberSettingsApply(private val response: ClusterOperationResponse) : (ClusterEntity) -> Unit {
    override fun invoke(entity: ClusterEntity) {
        // The current globalMemberSettings is the first argument, the response's timestamp and
        // operation follow, and setBit's result replaces the stored value.
        entity.globalMemberSettings = ProtocolUtils.setBit(
                entity.globalMemberSettings,
                response.timestamp,
                response.operation
        )
        // timeTag is written after the settings, taking the response's sequence number.
        entity.timeTag = response.sequence
    }
}
