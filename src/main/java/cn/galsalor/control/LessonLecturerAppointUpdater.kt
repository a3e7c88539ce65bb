/*
 * Copies a teacher change onto a ClassEntity only when the record is newer, writing the time tag,
 * teacher uid and teacher name together so they never disagree.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.TeacherChangeResponse
import cn.galsalor.storage.database.entity.school.ClassEntity

class LessonLecturerAppointUpdater(private val record: TeacherChangeResponse) : (ClassEntity) -> Unit {

    override fun invoke(entity: ClassEntity) {
        if(record.timeTag > entity.timeTag) {
            entity.timeTag = record.timeTag
            entity.teacherUid = record.teacherId
            entity.teacherName = record.newTeacherName
        }
    }

}
