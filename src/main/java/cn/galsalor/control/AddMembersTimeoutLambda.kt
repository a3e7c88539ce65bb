/*
 * Handles a timeout of the add-members request by logging it and passing null to the callback in
 * place of a reply.
 */
package cn.galsalor.control

import cn.galsalor.medusa.codec.ReceivedMessage

internal class AddMembersTimeoutLambda(val controller: ClusterController, val callback: (ReceivedMessage?)->Unit):()->Unit{
    override fun invoke() {
        controller.logInfo("<= 添加群成员 超时")
        callback.invoke(null)
    }
}
