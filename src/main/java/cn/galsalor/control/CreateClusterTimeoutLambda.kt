/*
 * Handles a timeout of the create-cluster request by logging it and calling the callback with
 * null, which stands for no reply.
 */
package cn.galsalor.control

import cn.galsalor.medusa.codec.ReceivedMessage

internal class CreateClusterTimeoutLambda(val controller: ClusterController, val callback: (ReceivedMessage?)->Unit):
        ()->Unit{
    override fun invoke() {
        controller.logInfo("<= 创建普通群 超时")
        callback.invoke(null)
    }
}
