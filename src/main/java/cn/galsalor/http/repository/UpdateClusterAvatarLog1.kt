/*
 * Callable log message for a group avatar update, naming uid, clusterId and clusterType.
 */
package cn.galsalor.http.repository

class UpdateClusterAvatarLog(
    val uid: Long,
    val clusterId: Long,
    val clusterType: Short
) : () -> String {
    override fun invoke(): String {
        return "更新群组头像 uid:$uid clusterId:$clusterId clusterType:$clusterType"
    }
}
