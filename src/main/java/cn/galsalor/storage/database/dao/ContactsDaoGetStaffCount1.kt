package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.contacts.StaffEntity
import cn.galsalor.storage.database.entity.contacts.StaffEntity_
import l.b.a

class ContactsDaoGetStaffCount1: (a<StaffEntity>) -> Long {
    var sid: Long = 0
    lateinit var departmentIds: LongArray
    override fun invoke(box: a<StaffEntity>): Long {
        // Rows are counted, not distinct uids. departmentIds must be set before invoke.
        return box.i().equal(StaffEntity_.sid, sid).and().run { `in`(StaffEntity_.departmentId , departmentIds) }.build().count()
    }
}
