/*
 * Queries history meetings between startTime and endTime from the school DAO, logs the list size
 * and passes the list to the callback.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.school.ClassEntity
import kotlinx.coroutines.Job

class HistoryMeetingsCheck(
    private val schoolController: SchoolController,
    private val timeoutJob: Job,

    private val startTime: Long,
    private val endTime: Long,
    private val callback: (List<ClassEntity>) -> Unit
) {
    fun execute() {
        val list = schoolController.schoolDao.getHistoryMeetings(
            startTime,
            endTime
        )
        // The callback runs only if timeoutJob is already cancelled when the query returns;
        // otherwise this list is dropped.
        if (timeoutJob.isCancelled) {
            schoolController.logInfo(
                StringBuilder("<= 历史会议 (")
                    .append(list.size)
                    .append(')')
                    .toString()
            )
            callback.invoke(list)
        }
    }
}
