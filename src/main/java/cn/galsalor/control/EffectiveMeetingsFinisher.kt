/*
 * Finishes the effective-meetings load by reading the meetings from the controller's schoolDao and
 * reporting them through the shared scope's onResult.
 */
package cn.galsalor.control

import kotlinx.coroutines.Job

/**
 * 加载全部有效会议
 */
class EffectiveMeetingsFinisher(private val outer: EffectiveMeetingsScope, private val job: Job) {

    fun finish() {
        val list = outer.controller.schoolDao.getEffectiveMeetings()
        // Logging and the onResult report happen only when the given job is cancelled; otherwise
        // the list read above is discarded.
        if (job.isCancelled) {
            outer.controller.logInfo(StringBuilder("<= 有效会议 (")
                    .append(list.size).append(')').toString())
            outer.onResult.invoke(list)
        }
    }

}
