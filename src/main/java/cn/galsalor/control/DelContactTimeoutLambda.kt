/*
 * Handles a timeout of this request by logging it and passing null to the callback in place of a
 * reply.
 */
package cn.galsalor.control

import cn.galsalor.medusa.codec.ReceivedMessage

internal class DelContactTimeoutLambda(val controller: ClusterController, val callback: (ReceivedMessage?)->Unit):()->Unit{
    override fun invoke() {
        controller.logInfo("<= 删除联系人 超时")
        callback.invoke(null)
    }
}
