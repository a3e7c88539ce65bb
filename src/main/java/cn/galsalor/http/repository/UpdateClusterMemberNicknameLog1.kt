/*
 * Callable log message for a member nickname update; a null members value prints as "null".
 */
package cn.galsalor.http.repository

class UpdateClusterMemberNicknameLog(
    val uid: Long,
    val clusterId: Long,
    val clusterType: Short,
    val members: String?
) : () -> String {
    override fun invoke(): String {
        return "更新群成员昵称 -> uid:$uid clusterId:$clusterId" + " clusterType:$clusterType members:$members"
    }
}
