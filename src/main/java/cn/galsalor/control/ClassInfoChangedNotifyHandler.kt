/*
 * Updates one lesson snapshot, found by school, course and lesson id, from a class-info-changed
 * notification.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.ClassInfoResponse2

class ClassInfoChangedNotifyHandler(
    private val response: ClassInfoResponse2
) : (SnapshotController) -> Unit {

    override fun invoke(controller: SnapshotController) {
        //课节  notify
        controller.updateLessonSnapshot(
            schoolId = response.sid,
            courseId = response.courseId,
            lessonId = response.classInfo.cid
        ) { snapshot ->
            val info = response.classInfo
            // The time tag must be strictly newer. With a stored tag of 7, an incoming tag of 7 or
            // less leaves the snapshot untouched. A tag of 8 overwrites status, type, prelect
            // status and start time.
            if (snapshot.infoTimeTag < info.timeTag) {
                snapshot.infoTimeTag = info.timeTag
                snapshot.status = info.status.toInt()
                snapshot.type = info.type.toInt()
                snapshot.prelectStatus = info.prelectResult.toInt()
                snapshot.startTime = info.startTime
            }
        }
    }
}
