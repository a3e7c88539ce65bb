/*
 * Builds the meeting-minutes lesson list: unsynced course ids go to the server as JSON, returned
 * ids pick lesson snapshots, and each snapshot becomes class info.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.school.ClassEntity
import com.google.gson.Gson

class MeetingMinuteLessonsLambda(private val controller: MeetingController) {
    suspend operator fun invoke(): List<ClassEntity> {
        val unSyncCourseIds =
            snapshotController { it.getUnsyncedCourseIds() } ?: longArrayOf()
        val linkedList = mutableListOf<ClassEntity>()
        // With no unsynced ids, returns empty without any network call.
        if (unSyncCourseIds.isEmpty()) return linkedList
        val toJson = Gson().toJson(unSyncCourseIds)
        val syncClassResult = controller.fetchClassIds(controller.currentUserId, toJson)
        val totalMeetingCources = syncClassResult.data ?: mutableListOf()
        return (snapshotController { it.getLessonSnapshotsByIds(totalMeetingCources) }
            ?: mutableListOf()).map {
            // Snapshots whose class lookup yields null are dropped.
            schoolControllerSuspend { classInfo(it.schoolId, it.courseId, it.lessonId, false) }
        }.mapNotNull { it }
    }
}
