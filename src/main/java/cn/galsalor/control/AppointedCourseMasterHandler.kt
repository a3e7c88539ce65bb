/*
 * Applies a course-relation response to the stored course snapshot of its school and course,
 * passing the response's relation to the controller unchanged.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.CourseRelationResponse

class AppointedCourseMasterHandler(
    private val response: CourseRelationResponse
) : (SnapshotController) -> Unit {
    override fun invoke(controller: SnapshotController) {
        controller.updateCourseSnapshot(
            schoolId = response.sid,
            courseId = response.courseId,
            transformRelation = response.courseRelation
        )
    }
}
