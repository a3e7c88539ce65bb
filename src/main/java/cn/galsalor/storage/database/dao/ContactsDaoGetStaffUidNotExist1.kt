/*
 * Returns the uid of every staff entry, across all sids, whose uid is not in uids; duplicates are
 * kept because no distinct() is applied.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.contacts.StaffEntity
import cn.galsalor.storage.database.entity.contacts.StaffEntity_
import io.objectbox.Box

class ContactsDaoGetStaffUidNotExist1: (Box<StaffEntity>) -> LongArray {
    lateinit var uids: LongArray
    override fun invoke(box: Box<StaffEntity>): LongArray {
        return box.run {  query().notIn(StaffEntity_.uid, uids).build().property(StaffEntity_.uid).findLongs()}
    }
}
