/*
 * Finds clusters whose local config is missing or older than a snapshot's and asks the
 * ClusterController to re-sync them in chunks of at most 200 ids. The class is a callback that
 * takes the controller. It checks each snapshot once, in list order, before any sync request is
 * sent.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterMicroInfo
import cn.galsalor.storage.database.entity.snapshot.ClusterConfigSnapshotEntity

class CheckClusterConfigAction(
    private val configs: List<ClusterConfigSnapshotEntity>
) : Function1<ClusterController, Unit> {

    override fun invoke(controller: ClusterController) {
        val microsNeedGetIds = mutableListOf<ClusterMicroInfo>()
        configs.forEach {
            val cluster = controller.getClusterWithConfig(it.clusterId, it.clusterType)
            // A cluster that cannot be found locally counts as outdated. Equal time tags are
            // treated as up to date.
            if (cluster == null || cluster.userConfig.userConfigTimeTag < it.userConfigTimeTag) {
                microsNeedGetIds.add(ClusterMicroInfo(it.clusterId, it.clusterType))
            }
        }
        if (microsNeedGetIds.isNotEmpty()) {
            // Request the outdated configs in batches of 200
            for (i in microsNeedGetIds.indices step 200) {
                // Example: 450 ids give the sublists 0–200, 200–400 and 400–450, so the last chunk
                // stops at the list size.
                val subIds = microsNeedGetIds.subList(
                    i,
                    if (i + 200 < microsNeedGetIds.size) {
                        i + 200
                    } else {
                        microsNeedGetIds.size
                    }
                )
                controller.syncClusterConfigs(subIds)
            }
        }
    }
}
