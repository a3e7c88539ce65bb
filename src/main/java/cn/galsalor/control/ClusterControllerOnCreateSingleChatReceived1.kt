/*
 * Action that passes a state response's groupId and flags to ChatController.createConversation and
 * returns the resulting Job, so the caller can await or cancel creation.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterStateResponse
import kotlinx.coroutines.Job

// 确保对话已经被创建
internal class ClusterControllerOnCreateSingleChatReceived1(
    private val response: ClusterStateResponse,
) : (ChatController) -> Job {
    override fun invoke(controller: ChatController) = controller.createConversation(
        clusterId = response.groupId,
        clusterType = response.flags
    )
}
