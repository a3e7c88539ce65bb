/*
 * Writes a status record into a SchoolEntity only when the record's time tag is strictly newer,
 * converting the status to Int and advancing the stored tag.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.StatusRecord
import cn.galsalor.storage.database.entity.school.SchoolEntity

class SchoolStatusUpdater(private val record: StatusRecord) : (SchoolEntity) -> Unit {

    override fun invoke(entity: SchoolEntity) {
        if(record.timeTag > entity.timeTag) {
            entity.status = record.status.toInt()
            entity.timeTag = record.timeTag
        }
    }
}
