/*
 * Produces the same quit-group log text as QuitClusterLog, from uid, courseId and identity.
 */
package cn.galsalor.http.repository

class QuitClusterSuspendLog(
    val uid: Long,
    val courseId: Long,
    val identity: Int
) : () -> String {
    override fun invoke(): String {
        return "退群 -> uid:$uid courseId:$courseId" + " identity:$identity"
    }
}
