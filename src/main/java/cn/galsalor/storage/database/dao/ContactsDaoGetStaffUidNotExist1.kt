package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.contacts.StaffEntity
import cn.galsalor.storage.database.entity.contacts.StaffEntity_
import l.b.a

class ContactsDaoGetStaffUidNotExist1: (a<StaffEntity>) -> LongArray {
    lateinit var uids: LongArray
    override fun invoke(box: a<StaffEntity>): LongArray {
        // Returns stored uids absent from uids, without removing duplicates. uids must be set
        // first.
        return box.run {  i().notIn(StaffEntity_.uid, uids).build().property(StaffEntity_.uid).findLongs()}
    }
}
