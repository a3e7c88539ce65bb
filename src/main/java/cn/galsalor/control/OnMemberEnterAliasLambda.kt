/*
 * Reads the alias of the member carried in an enter-room notice, using the cluster controller
 * passed in.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.EnterRoomNotify

class OnMemberEnterAliasLambda(
        private val notify: EnterRoomNotify
) : (ClusterController) -> String {
    override fun invoke(c: ClusterController): String {
        return c.getMemberAlias(notify.memberInfo.uid)
    }
}
