/*
 * Copies the read cursor msg id, user config time tag and msg flags from a ClusterUserConfigInfo
 * onto a ClusterConfigSnapshotEntity, overwriting them with no time tag check.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterUserConfigInfo
import cn.galsalor.storage.database.entity.snapshot.ClusterConfigSnapshotEntity

class OnClusterConfigChangedEntity(private val info: ClusterUserConfigInfo):Function1<ClusterConfigSnapshotEntity, Unit>{
    override fun invoke(p1: ClusterConfigSnapshotEntity) {
        p1.readCursorMsgID = info.config.readCursorMsgId
        p1.userConfigTimeTag = info.config.timeTag
        p1.msgFlags = info.config.msgFlags
    }
}
