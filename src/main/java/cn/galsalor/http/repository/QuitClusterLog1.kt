/*
 * Callable log message for quitting a group, built from uid, courseId and identity.
 */
package cn.galsalor.http.repository

/**
 * 退群日志
 */
class QuitClusterLog(
    val uid: Long,
    val courseId: Long,
    val identity: Int
) : () -> String {
    override fun invoke(): String {
        return "退群 -> uid:$uid courseId:$courseId" + " identity:$identity"
    }
}
