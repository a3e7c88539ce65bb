/*
 * Asks a ClusterController to check member info for the lesson's course id and its class teacher's
 * uid, both read from the held LessonInfo.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.LessonInfo

class LessonTeacherChecker(private val lessonInfo: LessonInfo) : (ClusterController) -> Unit {

    override fun invoke(controller: ClusterController) {
        controller.checkClusterMemberInfo(
            lessonInfo.courseId,
            lessonInfo.classInfo.teacherUID
        )
    }
}
