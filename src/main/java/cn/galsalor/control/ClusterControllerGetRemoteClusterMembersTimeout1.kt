/*
 * Logs that the remote member fetch timed out and invokes the callback with an empty list, so the
 * caller gets no members instead of null.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity

private class ClusterControllerGetRemoteClusterMembersTimeout1(
    val `$this$withClientConnection`: ClusterController,
	val `$callback`: (List<ClusterMemberEntity?>) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        `$this$withClientConnection`.logInfo("<- 获取远程群成员 超时")
		`$callback`(listOf())
    }
}
