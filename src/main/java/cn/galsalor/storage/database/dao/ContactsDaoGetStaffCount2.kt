/*
 * Box function counting distinct uids under sid, so a uid stored in three departments adds 1 to
 * the result, not 3; sid defaults to 0.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.contacts.StaffEntity
import cn.galsalor.storage.database.entity.contacts.StaffEntity_
import io.objectbox.Box

class ContactsDaoGetStaffCount2: (Box<StaffEntity>) -> Long {
    var sid: Long = 0
    override fun invoke(box: Box<StaffEntity>): Long {
        // Counts distinct uids of the staff entries
        return box.query().equal(StaffEntity_.sid, sid).build().run {
            property(StaffEntity_.uid).distinct().count()
        }
    }
}
