package cn.galsalor.control

import cn.galsalor.protocol.school.SignInRecord
import cn.galsalor.storage.database.entity.school.CourseEntity

/**
 * Applied to a stored course; an equal or older time tag leaves it unchanged.
 */
class CourseMasterAppointUpdater(private val record: SignInRecord) : (CourseEntity) -> Unit {

    override fun invoke(entity: CourseEntity) {
        // Only apply the notification if it is newer than the stored entity
        if(record.timeTag > entity.timeTag) {
            entity.masterUid = record.endTime
            // Storing the new tag makes replaying this record, or any older one, a no-op.
            entity.timeTag = record.timeTag
        }
    }
}
