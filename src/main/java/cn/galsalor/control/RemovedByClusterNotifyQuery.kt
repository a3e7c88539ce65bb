/*
 * Handles a member-deletion notice by asking ChatController for the cluster's conversation and
 * writing the removed member's status and settings, plus the cluster status, onto it.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterMemberDeleteNotify

internal class RemovedByClusterNotifyQuery(private val notify: ClusterMemberDeleteNotify) : (ChatController) -> Unit {
    override fun invoke(controller: ChatController) {
        // The lambda is passed to queryConversation and changes fields on the object it receives
        // rather than returning a new one.
        controller.queryConversation(notify.clusterInfo.clusterId, notify.clusterInfo.clusterType) {
            it.ownerStatus = notify.delMemberInfo.memberStatus
            it.ownerSettings = notify.delMemberInfo.memberSettings
            it.clusterStatus = notify.clusterInfo.clusterStatus
        }
    }
}
