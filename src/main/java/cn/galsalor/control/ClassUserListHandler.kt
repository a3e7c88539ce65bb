/*
 * Handles a class member list reply. Only an AttendanceListResponse that has the success code, and
 * that arrives while the timeout job is still active, cancels that job and reports the code.
 */
package cn.galsalor.control

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.school.AttendanceListResponse
import kotlinx.coroutines.Job

/**
 * 收到班级成员列表回包时执行
 */
class ClassUserListHandler(
    private val job: Job,
    private val callback: (Int) -> Unit
): (ReceivedMessage)->Unit {
    override fun invoke(message: ReceivedMessage) {
        if (message is AttendanceListResponse) {
            // 成功且尚未超时才回调
            if (message.rspCode==message.SUCCESS_CODE&&job.isActive) {
                // Cancelling before the callback makes isActive false, so a duplicate success
                // reply fails the check and the callback runs at most once.
                job.cancel()
                callback.invoke(message.rspCode)
            }
        }
    }
}
