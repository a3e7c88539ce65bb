/*
 * Lists the uids of sid's staff entries and removes duplicates in Kotlin after loading: uids 5, 7,
 * 5 come back as 5, 7, in first-seen order.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.contacts.StaffEntity
import cn.galsalor.storage.database.entity.contacts.StaffEntity_
import io.objectbox.Box

class ContactsDaoGetStaffUids1: (Box<StaffEntity>) -> LongArray {
    var sid: Long = 0
    override fun invoke(box: Box<StaffEntity>): LongArray {
        return box.query().equal(StaffEntity_.sid, sid).build().run {
            property(StaffEntity_.uid).findLongs().distinct().toLongArray()
        }
    }
}
