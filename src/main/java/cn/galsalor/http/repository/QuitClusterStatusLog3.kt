/*
 * Same status log text as QuitClusterStatusLog, built from uid and courseId.
 */
package cn.galsalor.http.repository

class QuitClusterStatusSuspendLog(val uid: Long, val courseId: Long) : () -> String {
    override fun invoke(): String {
        return "退群状态 uid:$uid courseId:$courseId"
    }
}
