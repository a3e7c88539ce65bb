/*
 * Applies a lesson record to a course entity. When the record's time tag is strictly newer, the
 * record's time tag, name and count are copied into the entity, with count going into status.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.LessonRecord
import cn.galsalor.storage.database.entity.school.CourseEntity

class CourseEndHandler(
    private val record: LessonRecord
) : Function1<CourseEntity, Unit> {
    override fun invoke(entity: CourseEntity) {
        //更新时间戳
        if (record.timeTag > entity.timeTag) {
            entity.timeTag = record.timeTag
            entity.courseName = record.name
            entity.status = record.count
        }
    }
}
