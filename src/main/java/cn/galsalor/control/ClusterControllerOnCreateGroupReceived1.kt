/*
 * Action that passes a group-sync response's groupId and flags to
 * ChatController.createConversation and returns its Job, so the caller can wait on or cancel it.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterSyncResponse
import kotlinx.coroutines.Job

// 确保对话已经被创建
internal class ClusterControllerOnCreateGroupReceived1(
    private val response: ClusterSyncResponse,
) : (ChatController) -> Job {
    override fun invoke(controller: ChatController) = controller.createConversation(
        clusterId = response.groupId,
        clusterType = response.flags
    )
}
