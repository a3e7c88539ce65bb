/*
 * Reply handler: the first ClusterStateResponse seen while the job is active cancels the job, is
 * logged with its result code and goes to the callback. Any other message, or any reply after
 * cancellation, is ignored.
 */
package cn.galsalor.control

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.cluster.ClusterStateResponse
import kotlinx.coroutines.Job

internal class CreateSingleChatLambda(
        val controller: ClusterController, val job: Job, val callback: (ReceivedMessage)->Unit) :
        (ReceivedMessage)->Unit{
    override fun invoke(it: ReceivedMessage) {
        if (it is ClusterStateResponse && job.isActive){
            job.cancel()
            controller.logInfo("<= 创建单聊群 code:${it.resultCode}")
            callback.invoke(it)
        }
    }
}
