/*
 * On timeout, logs the event and hands the preset result list to the callback, so a waiting caller
 * still receives an answer.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.school.ClassEntity

class HistoryMeetingsTimeout(
    private val schoolController: SchoolController,
    private val callback: (List<ClassEntity>) -> Unit,
    private val result: List<ClassEntity>,
) : () -> Unit {
    override fun invoke() {
        schoolController.logInfo("<= 历史会议 超时")
        callback.invoke(result)
    }
}
