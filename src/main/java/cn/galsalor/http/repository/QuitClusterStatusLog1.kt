/*
 * Callable log message for a quit-group status query by uid and courseId.
 */
package cn.galsalor.http.repository

class QuitClusterStatusLog(val uid: Long, val courseId: Long) : () -> String {
    override fun invoke(): String {
        return "退群状态 uid:$uid courseId:$courseId"
    }
}
