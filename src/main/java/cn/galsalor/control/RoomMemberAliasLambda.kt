/*
 * Asks a ClusterController for a member's alias, using the uid from the given RoomMemberInfo.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.RoomMemberInfo

class RoomMemberAliasLambda(private val info: RoomMemberInfo) :
    (ClusterController) -> String {
    override fun invoke(controller: ClusterController) =
        controller.getMemberAlias(info.uid)
}
