/*
 * Tells whether a member is known in a cluster, checking stored member info before the given user
 * list.
 */
package cn.galsalor.control

import cn.galsalor.entity.RequestMessageUser

class MessageSourceUserCheck(
    private val users: List<RequestMessageUser>
) : ((Long, Short, Long) -> Boolean) {

    override fun invoke(clusterId: Long, clusterType: Short, memberUid: Long): Boolean {
        val exists =
            clusterController { getMemberInfo(clusterId, clusterType, memberUid) }
        if (exists != null) return true
        // In this fallback, uid, id and type must all match one entry; an empty list gives false.
        return users.any { it.memberUid == memberUid && it.clusterId == clusterId && it.clusterType == clusterType }
    }
}
