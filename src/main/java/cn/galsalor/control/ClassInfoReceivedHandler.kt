/*
 * Forwards a received class-info body to the snapshot controller, which updates the lesson
 * snapshot for the body's school and course from its class info.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.ClassInfoReceivedBody

class ClassInfoReceivedHandler(
    private val body: ClassInfoReceivedBody
) : (SnapshotController) -> Unit {
    override fun invoke(controller: SnapshotController) {
        //课节  response
        controller.updateLessonSnapshot(
            schoolId = body.sid,
            courseId = body.courseId,
            classInfo = body.classInfo
        )
    }
}
