/*
 * Applies a course status change record to a CourseEntity, moving both status and time tag
 * together.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.TimeTagStatusRecord
import cn.galsalor.storage.database.entity.school.CourseEntity

class CourseStateChangeUpdater(private val record: TimeTagStatusRecord) : (CourseEntity) -> Unit {

    override fun invoke(entity: CourseEntity) {
        // Strictly greater: a record whose time tag equals the stored one is dropped, so replaying
        // the same record changes nothing.
        if (record.timeTag > entity.timeTag) {
            entity.timeTag = record.timeTag
            entity.status = record.status.toInt()
        }
    }
}
